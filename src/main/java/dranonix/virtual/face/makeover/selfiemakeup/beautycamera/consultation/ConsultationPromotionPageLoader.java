/*
 * Manages the consultation promotion page named by the settings' promotion-page action URL. It
 * fetches the page metadata through a PromotionPageRequest. When the item has a downloadUrl, its
 * files go into a per-id folder under consultation_promotion_page. Otherwise the item's remote url
 * is used directly. After each successful download or resolution, the item's JSON is saved in
 * preferences under its id. isPromotionPageChanged later compares that saved JSON with fresh
 * metadata to detect updates. Per-page download state lives in QuickLaunchPreferenceHelper,
 * through the CachedPage that createCachedPage builds.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.pf.common.utility.CacheStrategies;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import model.PromotionPageResponse;

import org.json.JSONObject;

import util.PreferenceStore;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class ConsultationPromotionPageLoader {
   public static final PreferenceStore preferences = new PreferenceStore("ConsultationPromotionPageUnit");

   public static Single<PromotionPageResponse.Result> loadPromotionPage(@NonNull String id, @NonNull CacheStrategies.Strategy strategy) {
      // Requests a one-element id list, so callers read the answer back with result.getItem(id).
      return new Factory.PromotionPageRequest(ImmutableList.of(id)).setStrategy(strategy).build().observeOn(io.reactivex.schedulers.Schedulers.io());
   }

   public static xt.e_2 downloadItem(String id, ConsultationModeUnit.DownloadListener listener, PromotionPageResponse.Result result) throws Exception {
      PromotionPageResponse.Item item = result.getItem(id);
      // A downloadUrl takes priority, and the item is stored only after its files finish
      // downloading. Without a downloadUrl, a non-empty url is required and the item is stored
      // directly.
      if (!TextUtils.isEmpty(item.downloadUrl)) {
         return downloadPageFiles(id, item.downloadUrl, listener).s(() -> onPageDownloaded(id, item));
      }
      if (TextUtils.isEmpty(item.url.toString())) {
         throw new IllegalArgumentException("Promotion page item didn't contain any url!!");
      }
      return xt.a_2.D(() -> onPageResolved(id, item));
   }

   // The page counts as changed when nothing is stored yet or its URLs differ from the stored ones
   public static Boolean isPromotionPageChanged(String id, PromotionPageResponse.Result result) throws Exception {
      PromotionPageResponse.Item current = result.getItem(id);
      // readStoredPromotionPageInfo returns null both when nothing is stored and when the stored
      // JSON cannot be read. Both cases count as changed.
      PromotionPageResponse.Item stored = readStoredPromotionPageInfo(id);
      boolean changed;
      if (stored != null) {
         URI url = current.url;
         // A null current url or downloadUrl counts as unchanged for that field. For example,
         // stored {U, D} against current {null, D} gives false, while current {U, D2} gives true.
         if (url == null || url.equals(stored.url)) {
            String downloadUrl = current.downloadUrl;
            if (downloadUrl == null || TextUtils.equals(downloadUrl, stored.downloadUrl)) {
               changed = false;
            } else {
               changed = true;
            }
         } else {
            changed = true;
         }
      } else {
         changed = true;
      }
      return changed;
   }

   public static List listPromotionPageFolders() throws Exception {
      // Each entry name in this folder is treated as a page id by deleteAllPromotionPages. A
      // missing or empty folder gives an empty list.
      File folder = new File(DownloadFolderHelper.getRootPath() + "/consultation_promotion_page");
      if (folder.exists()) {
         String[] names = folder.list();
         if (names != null && names.length > 0) {
            return Lists.newArrayList(names);
         }
      }

      return Collections.emptyList();
   }

   public static xt.e_2 deletePromotionPages(List list) throws Exception {
      List tasks = Lists.newArrayList();
      for (String id : (List<String>) list) {
         // Each id gets the same CachedPage used for downloading, so deletion targets the same
         // folder and state keys.
         tasks.add(createCachedPage(id).delete());
      }
      return xt.a_2.I(tasks).R(io.reactivex.schedulers.Schedulers.io());
   }

   public static String getLocalPageUrl(String id) throws Exception {
      File file = getPromotionPageFile(id);
      // The FileNotFoundException is what sends getPromotionPageUrl to its fetch-and-download
      // path.
      if (file == null || !file.exists()) {
         throw new FileNotFoundException();
      }
      return buildPromotionPageUrl(file);
   }

   public static SingleSource downloadPromotionPage(String id, PromotionPageResponse.Result result) throws Exception {
      PromotionPageResponse.Item item = result.getItem(id);
      if (!TextUtils.isEmpty(item.downloadUrl)) {
         // After the files download, the returned URL points at the local page file, and the item
         // is stored. Without a downloadUrl, the remote url string is returned and stored.
         return downloadPromotionPageFromInfo(item).g(Single.fromCallable(() -> loadPromotionPageUrl(id))).doOnSuccess(url -> onLocalPageReady(id, item, url));
      }
      if (TextUtils.isEmpty(item.url.toString())) {
         throw new IllegalArgumentException("Promotion page item didn't contain any url!!");
      }
      return Single.just(item.url.toString()).doOnSuccess(url -> onRemotePageReady(id, item, url));
   }

   public static Integer countPromotionPages() throws Exception {
      ConsultationModeUnit.log("Test_Log", "promotion page download count single begin");
      // The count is 1 or 0, depending only on whether a valid action URL is configured.
      if (ActionUrlHelper.isValidActionUrl(ConsultationModeUnit.getSetting().getPromotionPageActionUrl())) {
         ConsultationModeUnit.log("Test_Log", "promotion page download count single return 1");
         return 1;
      }
      ConsultationModeUnit.log("Test_Log", "promotion page download count single return 0");
      return 0;
   }

   public static xt.a_2 download(@NonNull String id, @NonNull ConsultationModeUnit.DownloadListener listener) {
      // This download and hasPromotionPageUpdate always go to the network, whereas
      // getPromotionPageUrl refreshes only when the cache has expired.
      return loadPromotionPage(id, CacheStrategies.Strategy.ALWAYS_NETWORK).flatMapCompletable(result -> downloadItem(id, listener, result)).to(xt.a_2::new);
   }

   public static Single<Boolean> hasPromotionPageUpdate() {
      String actionUrl = ConsultationModeUnit.getSetting().getPromotionPageActionUrl();
      if (ActionUrlHelper.isValidActionUrl(actionUrl)) {
         String id = ActionUrlHelper.getActionId(actionUrl);
         // Any error while fetching or comparing yields false, so a failed request never reports
         // an update.
         return loadPromotionPage(id, CacheStrategies.Strategy.ALWAYS_NETWORK).map(result -> isPromotionPageChanged(id, result)).onErrorReturn(e -> returnFalseOnError(e));
      }
      return Single.just(Boolean.FALSE);
   }

   public static xt.a_2 deleteAllPromotionPages() {
      // Every folder under consultation_promotion_page is deleted, including folders for ids that
      // are no longer configured.
      return Single.fromCallable(() -> listPromotionPageFolders()).flatMapCompletable(list -> deletePromotionPages(list)).to(xt.a_2::new);
   }

   public static xt.a_2 downloadPageFiles(@NonNull String id, @NonNull String downloadUrl, @NonNull ConsultationModeUnit.DownloadListener listener) {
      // Progress is reported to the listener once the page download finishes.
      return new ConsultationDownloadHelper.PageDownloadTask(id, downloadUrl, createCachedPage(id)).download().ignoreElement().to(xt.a_2::new).s(listener::onProgress);
   }

   public static xt.a_2 startDownload(@NonNull ConsultationModeUnit.DownloadListener listener) {
      String actionUrl = ConsultationModeUnit.getSetting().getPromotionPageActionUrl();
      if (ActionUrlHelper.isValidActionUrl(actionUrl)) {
         ConsultationModeUnit.log("Test_Log", "start download promotion page");
         // Without a valid action URL, nothing is fetched and only a log line is written.
         return download(ActionUrlHelper.getActionId(actionUrl), listener).u(e -> onDownloadFailed(e)).r(() -> onDownloadFinished());
      }
      ConsultationModeUnit.log("Test_Log", "download promotion page complete with empty result");
      return xt.a_2.k();
   }

   // Uses the downloaded page when present, otherwise fetches it
   public static Single<String> getPromotionPageUrl(@NonNull String id) {
      return Single.fromCallable(() -> getLocalPageUrl(id)).onErrorResumeNext(loadPromotionPage(id, CacheStrategies.Strategy.REFRESH_WHEN_EXPIRED).flatMap(result -> downloadPromotionPage(id, result))).subscribeOn(io.reactivex.schedulers.Schedulers.io());
   }

   public static Single<Integer> getDownloadCount() {
      ConsultationModeUnit.log("Test_Log", "start create promotion page download count single");
      return Single.fromCallable(() -> countPromotionPages());
   }

   @Nullable
   public static PromotionPageResponse.Item readStoredPromotionPageInfo(String id) {
      try {
         // Any read or parse failure returns null, which callers treat as no stored page.
         String json = preferences.getString(id, "");
         return new PromotionPageResponse.Item(new JSONObject(json));
      } catch (Throwable e) {
         return null;
      }
   }

   public static ConsultationDownloadHelper.CachedPage createCachedPage(@NonNull String id) {
      // Each id gets its own folder under the download root, and its download state is kept in
      // QuickLaunchPreferenceHelper under the same id.
      return new ConsultationDownloadHelper.FolderCachedPage(new File(DownloadFolderHelper.getRootPath() + "/consultation_promotion_page/" + id), new ConsultationDownloadHelper.PageStateStore() {
         @Override
         public void clear() {
            QuickLaunchPreferenceHelper.ConsultationPrefs.removePromotionPageState(id);
         }

         @Override
         @NonNull
         public String get() {
            return QuickLaunchPreferenceHelper.ConsultationPrefs.getPromotionPageState(id);
         }

         @Override
         public void set(@NonNull String value) {
            QuickLaunchPreferenceHelper.ConsultationPrefs.setPromotionPageState(id, value);
         }
      });
   }

   public static File getPromotionPageFile(@NonNull String id) {
      return createCachedPage(id).getFile();
   }

   public static void onPageDownloaded(String id, PromotionPageResponse.Item item) throws Exception {
      storePromotionPageInfo(id, item);
   }

   public static void onPageResolved(String id, PromotionPageResponse.Item item) {
      storePromotionPageInfo(id, item);
   }

   public static Boolean returnFalseOnError(Throwable e) throws Exception {
      return Boolean.FALSE;
   }

   public static void onDownloadFailed(Throwable e) throws Exception {
      ConsultationModeUnit.logError("Test_Log", "download promotion page failed", e);
   }

   public static void onDownloadFinished() throws Exception {
      ConsultationModeUnit.log("Test_Log", "download promotion page finish");
   }

   public static String loadPromotionPageUrl(String id) throws Exception {
      return buildPromotionPageUrl(getPromotionPageFile(id));
   }

   public static void onLocalPageReady(String id, PromotionPageResponse.Item item, String url) throws Exception {
      storePromotionPageInfo(id, item);
   }

   public static void onRemotePageReady(String id, PromotionPageResponse.Item item, String url) throws Exception {
      storePromotionPageInfo(id, item);
   }

   public static void storePromotionPageInfo(String id, PromotionPageResponse.Item item) {
      try {
         // Failures are swallowed. A page can therefore be downloaded without its JSON being
         // recorded, and isPromotionPageChanged will then report it as changed.
         preferences.putString(id, item.json.toString());
      } catch (Throwable e) {
      }
   }

   public static String buildPromotionPageUrl(@NonNull File file) {
      return "file://" + file.getAbsolutePath() + "?locale=" + Value.getLocale() + "&android=1";
   }

   public static xt.a_2 downloadPromotionPageFromInfo(@NonNull PromotionPageResponse.Item item) {
      // Uses DownloadListener.EMPTY instead of a caller's listener, so this path reports progress
      // to no caller.
      return downloadPageFiles(item.id, item.downloadUrl, ConsultationModeUnit.DownloadListener.EMPTY);
   }
}
