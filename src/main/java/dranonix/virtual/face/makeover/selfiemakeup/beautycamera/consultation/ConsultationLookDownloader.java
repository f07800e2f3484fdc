/*
 * Downloads the consultation brand's looks. startLookDownload splits the configured look guids
 * into pages, requests metadata for each page, and hands the gathered metadata to downloadLooks on
 * downloadScheduler. downloadLooks downloads each look in turn and reports one progress step per
 * look. lookIds is read once when the instance is created, so an existing instance does not see
 * later settings changes. Failures are logged. On success the listener's onCompleted runs before
 * the final log line. getLookCount reports the number of configured guids, not the number of looks
 * actually downloaded.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.NetworkTaskManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class ConsultationLookDownloader {
   /**
    * A single scheduler shared by every instance, built from a named executor with thread priority
    * 0.
    */
   public static final Scheduler downloadScheduler = io.reactivex.schedulers.Schedulers.from(threading.ExecutorFactory.newExecutor(new threading.NamedThreadFactoryBuilder().setName("ConsultationLookUnitthread").setThreadPriority(0).build()));
   /**
    * An empty list makes startLookDownload finish at once without any request.
    */
   public final List<String> lookIds = ConsultationModeUnit.getSetting().getLookGuids();

   public static Single<List<MakeupItemMetadata>> loadLookPage(Activity activity, List list) throws Exception {
      return new Factory.LookMetadataRequest(list).setActivity(activity).build();
   }

   // Downloads the looks one by one in reverse brand order
   private SingleSource downloadLooks(ConsultationModeUnit.DownloadListener listener, List list) throws Exception {
      // sortLooksByOrder arranges the looks in lookIds order, and the loop walks that list
      // backwards. For lookIds [A, B, C], the downloads run C, then B, then A.
      List<MakeupItemMetadata> sortedLooks = sortLooksByOrder(list, lookIds);
      List results = new ArrayList<>();
      for (MakeupItemMetadata metadata : Lists.reverse(sortedLooks)) {
         // Each task is started and waited on before the next one, so looks download strictly one
         // after another. An exception thrown here leaves the remaining looks undownloaded.
         com.pf.common.network.DownloadTask.Result result = (com.pf.common.network.DownloadTask.Result) com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.MakeupDownloadHelper.RequestBuilder.forItem(metadata)
               .setCategoryId(CategoryType.toId(CategoryType.LOOKS)).setForceDownload(true).setDownloadKey(DownloadKey.Keys.forGuid(metadata.getGuid())).build()
               .setPriority(NetworkTaskManager.TaskPriority.HIGH).toTask().start().get();
         listener.onProgress();
         ConsultationModeUnit.log("Test_Log", "downloadLook complete:" + result.getPath());
         results.add(result);
      }
      return Single.just(results);
   }

   public static void onDownloadComplete(ConsultationModeUnit.DownloadListener listener) throws Exception {
      listener.onCompleted();
      ConsultationModeUnit.log("Test_Log", "downloadLook all complete");
   }

   public xt.a_2 startLookDownload(Activity activity, ConsultationModeUnit.DownloadListener listener) {
      ConsultationModeUnit.log("Test_Log", "start downloadLook");
      if (CollectionUtils.isEmpty(lookIds)) {
         return xt.a_2.k();
      }
      // Guids are requested in pages of at most 30. For example, 65 look ids give metadata
      // requests of 30, 30 and 5.
      return Observable.fromIterable(Lists.partition(lookIds, 30)).concatMapSingle(list -> loadLookPage(activity, list)).concatMapIterable(list -> passThrough(list)).toList().observeOn(downloadScheduler)
            .flatMap(list -> downloadLooks(listener, list)).ignoreElement().to(xt.a_2::new).u(e -> onDownloadFailed(e)).s(() -> onDownloadComplete(listener)).J(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
   }

   public Single<Integer> getLookCount() {
      ConsultationModeUnit.log("Test_Log", "start consultation look get download count single");
      return Single.just(lookIds.size());
   }

   // Orders the looks like the brand's look list; keeps the given order if that fails
   public final List<MakeupItemMetadata> sortLooksByOrder(List<MakeupItemMetadata> looks, List<String> order) {
      // Ordering.explicit throws if order contains duplicates, or if a look's guid is missing from
      // order. The catch then returns the looks unsorted.
      try {
         return Ordering.explicit(order).onResultOf(new Function<MakeupItemMetadata, String>() {
            @Override
            public String apply(@NonNull MakeupItemMetadata metadata) {
               return look.LookInfo.of(metadata).getGuid();
            }
         }).immutableSortedCopy(looks);
      } catch (Throwable e) {
         ConsultationModeUnit.logError("Test_Log", "sortByBrandLookOrder failed", e);
         // The input order is kept, so the reversed download order follows the metadata response
         // rather than the brand list.
         return looks;
      }
   }

   public static <T> List<T> passThrough(List<T> list) throws Exception {
      return list;
   }

   public static void onDownloadFailed(Throwable e) throws Exception {
      ConsultationModeUnit.logError("Test_Log", "downloadLook all failed", e);
   }
}
