/*
 * Hosts the makeup editing screen, which takes an incoming image, resolves which look or template
 * to apply, applies it and shows the resulting bitmaps. Images arrive as URIs; content URIs
 * without a file path are copied into a sandbox folder, and the chosen image id is then stored on
 * the StatusManager singleton together with the process-wide sessionId. Look and template guids
 * come from local product data or from a network template request followed by a web store query,
 * and premium items are downloaded before use. Makeup states are copied, have their look effects
 * downloaded when needed, are merged back and are then handed to Stylist. Bitmaps are shown only
 * while the activity is resumed and are recycled otherwise.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import banner.CrossPromotionBanner;

import com.torletro.beautycircle.Intents;
import com.torletro.youcammakeup.kernelctrl.BeautifierTaskInfo;
import com.torletro.youcammakeup.kernelctrl.Stylist;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkConfig;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadTask;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.YCVBCrossPromotionBannerHelper;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.pf.common.android.PackageUtils;
import com.pf.common.concurrent.CallingThread;
import com.pf.common.debug.NotAnError;
import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.Log;
import com.pf.common.utility.UriUtils;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.pf.ymk.model.YMKPrimitiveData;

import editpanel.EditViewPanel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromote;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.CrossPromoteBannerEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKDownloadLookEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKSavingPageEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.core.EngineManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.masteraccess.Exporter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.face.FaceDataUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.EngineConfig;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.NftUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ViewAnimationUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad.AdLoader;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.WebStoreQuery;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.EditNorviTix;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupLooksBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.MakeupMenuBottomToolbar;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar.TopToolBar;

import fragmenttx.FragmentTransactionWrapper;
import futurecallbacks.FutureCallbacks;
import host.EditViewHost;
import imagesource.ImageSourceState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import json.JsonHelper;
import liveeffect.LiveEffectTarget;
import livesession.LiveSession;
import lookdata.LookCache;
import lookdata.LookDownloader;
import lookdata.LookEffectSupport;
import norvitix.NorviTix;
import nftdialog.NftItemDialog;
import panels.EditPanel;
import product.ProductInfo;
import rxfutures.FutureSingles;
import templates.TemplateResponse;
import toolbarcontrol.ToolbarController;
import uithread.UiThreads;

import utils.ActivityUtils;
import utils.ClickableItem;
import utils.CollectionUtils;
import utils.IoUtils;
import utils.StringUtils;

import widget.TintableImageView;

import xt.e_2;
import xt.u_2;
import xt.z_2;

@UiThread
public class EditViewActivity extends BaseFragmentActivity implements StatusManager.ImageStatusListener,
        StatusManager.PanelStatusListener, StatusManager.ModeStatusListener, StatusManager.ProgressStatusListener,
        StatusManager.FaceStatusListener, AdLoader.Listener, EditViewHost {
    /**
     * Static across instances; finishPendingSave clears it and sends the CREATE saving-page event,
     * but only when it is set and the app was not launched from another app.
     */
    public static boolean forceReload;
    /**
     * The one storage permission that requestPermissionsAndInitialize asks for through
     * permissionHint before it initializes.
     */
    public static final List<String> storagePermissions = ImmutableList.of("android.permission.WRITE_EXTERNAL_STORAGE");
    /**
     * Generated once when the class loads, so every activity instance in the process passes the
     * same id to StatusManager.setImageId.
     */
    public static final UUID sessionId = UUID.randomUUID();
    public MakeupMenuBottomToolbar makeupMenuToolbar;
    public EditViewPanel editCanvas;
    /**
     * On a failed load, onLoadResult passes this activity to the sink and then completes it.
     */
    public vu.c_2<Object> completionSink;
    public LoadListener loadListener;
    /**
     * Holds the last bitmap given to the edit canvas or to the toolbar preview; it is assigned
     * only while resumed, because bitmaps that arrive at other times are recycled.
     */
    public Bitmap lastBitmap;
    public boolean compareMode;
    public boolean destroyed;
    public TopToolBar topToolbar;
    public TintableImageView beautyImageView;
    public View contentView2;
    public ToolbarController toolbarController;
    /**
     * applyImageId resets this flag before it publishes the new image id.
     */
    public boolean loadingImage;
    /**
     * Gates showEditBitmap and showPreviewBitmap: while it is false, incoming bitmaps are recycled
     * instead of displayed.
     */
    public boolean resumed;
    /**
     * Weak references, so listing a dialog here does not keep it alive after it is dismissed.
     */
    public final Collection<WeakReference<Dialog>> openDialogs = new ArrayList<>();
    /**
     * Stays -1 until a session is assigned; reloadProject passes it unchanged to loadProject.
     */
    public long activeSessionId = -1L;
    public PermissionHint permissionHint = new PermissionHint();

    /**
     * Wraps a transaction from the support fragment manager so that both commit paths run
     * beforeCommit before the real commit happens.
     */
    public class BaseFragmentTransaction extends FragmentTransactionWrapper {
        public boolean popAfterCommit;

        public BaseFragmentTransaction() {
            super(EditViewActivity.this.getSupportFragmentManager().p());
            Log.warn("EditViewActivity_#141656", "BaseFragmentTransaction<init>", new NotAnError());
        }

        /**
         * Final, so a subclass cannot bypass beforeCommit; subclasses extend beforeCommit instead,
         * which is marked CallSuper.
         */
        @Override
        public final int commit() {
            beforeCommit();
            return super.commit();
        }

        @Override
        public final int commitAllowingStateLoss() {
            beforeCommit();
            return super.commitAllowingStateLoss();
        }

        /**
         * Runs the activity's pre-commit hook first. The popAfterCommit call on the fragment
         * manager also happens here, which is before super.commit runs, since both commit methods
         * call this first.
         */
        @CallSuper
        public void beforeCommit() {
            EditViewActivity.onBeforeCommit(EditViewActivity.this);
            if (popAfterCommit) {
                EditViewActivity.this.getSupportFragmentManager().e1();
            }
        }
    }

    /**
     * A null result or an image id of -1 throws FileNotFoundException straight away rather than
     * returning a failed future. Any other id, for example 42, comes back as an already completed
     * future.
     */
    public static ListenableFuture getExportedImageId(Exporter.Result result) throws Exception {
        if (result == null || result.getImageId() == -1L) {
            throw new FileNotFoundException();
        }
        return Futures.immediateFuture(result.getImageId());
    }

    /**
     * Yields TRUE only when the item is an NFT the user does not own and the dialog was shown.
     * Owned items, non-NFT items and any error while building or showing the dialog all yield
     * FALSE; a thrown error is logged rather than propagated. The dialog gets onUnlocked, and its
     * dismissal is forwarded with the item.
     */
    private z_2 showNftDialogIfNeeded(Runnable onUnlocked, YMKPrimitiveData.MakeupItem item) throws Exception {
        if (item.getSourceType() == YMKPrimitiveData.SourceType.NFT && !NftUtils.INSTANCE.isOwned(item.getGuid())) {
            try {
                Dialog dialog = new NftItemDialog(this, new MakeupItemMetadata(item.getMetadata()), onUnlocked);
                dialog.setOnDismissListener(dialogInterface -> onNftDialogDismissed(item, dialogInterface));
                dialog.show();
                return u_2.K(Boolean.TRUE);
            } catch (Throwable e) {
                Log.warn("EditViewActivity", "show dialog error", e);
            }
        }
        return u_2.K(Boolean.FALSE);
    }

    /**
     * Never returns null: the result is "" when the URI has no file path and is not a content URI,
     * or when the sandbox copy fails and saveContentUriToSandBox returns null.
     */
    public static String resolveImagePath(Uri uri) throws Exception {
        String path = UriUtils.getFilePath(uri);
        // Content URIs without a file path are copied into the sandbox folder first
        if (TextUtils.isEmpty(path) && "content".equals(uri.getScheme())) {
            prepareSandboxFolder();
            path = saveContentUriToSandBox(uri);
        }
        return path == null ? "" : path;
    }

    /**
     * True for any state of the current StatusManager image id other than NONE.
     */
    public static boolean hasImageSource() {
        return getImageSourceState(StatusManager.getInstance().getImageId()) != ImageSourceState.NONE;
    }

    /**
     * Clears loadingImage before the id is published, and posts onImageReady instead of calling it
     * directly so that it runs on the UI thread after the current work finishes.
     */
    private void applyImageId(Long imageId) throws Exception {
        loadingImage = false;
        StatusManager.getInstance().setImageId(imageId, sessionId);
        UiThreads.post(this::onImageReady);
    }

    /**
     * The runnable runs at once, right after the handler is attached, and not when the item is
     * clicked; a null runnable is skipped.
     */
    public static void bindClickHandler(ClickableItem item, Runnable runnable) {
        item.setClickHandler(view -> onItemClicked(view));
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Only an EditNorviTix can report changes. Any other toolbar, and a null toolbar, for which
     * instanceof is false, returns false.
     */
    public static boolean hasLookChanges(MakeupLooksBottomToolbar toolbar) {
        if (toolbar instanceof EditNorviTix) {
            return ((EditNorviTix) toolbar).hasChanges();
        }
        return false;
    }

    /**
     * Initializes again with no saved state, then puts the canvas back into mode 0.
     */
    private void restartInitialization() {
        initialize(null);
        editCanvas.setMode(0);
    }

    /**
     * Sends an analytics event with operation "try_now" and the banner id before it opens the
     * link. The CrossType parameter is appended to whatever query the banner URL already has, so a
     * URL with one existing parameter ends up with two.
     */
    private void onCrossPromotionBannerClick(CrossPromotionBanner.Item banner, View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("operation", "try_now");
        map.put("banner_id", banner.getId());
        CrossPromoteBannerEvent.create(map).send();
        YCVBCrossPromotionBannerHelper.onBannerClicked();
        Uri.Builder builder = Uri.parse(banner.getUrl()).buildUpon();
        CrossPromote.UtmSource source = CrossPromote.UtmSource.YMK_CROSS_PROMOTE;
        Intents.openCrossPromotion(this, builder.appendQueryParameter("CrossType", source.getValue()).build(),
                source.getValue(), CrossPromote.UtmCampaign.YMK_LOBBY_BANNER.getValue());
    }

    /**
     * Casts the panel to NorviTix, so passing any other EditPanel throws ClassCastException after
     * loadProject has already run.
     */
    private void reloadProject(EditPanel panel) {
        loadProject(activeSessionId);
        ((NorviTix) panel).refresh();
    }

    /**
     * Names the file from the current time using the exporter's file name format and adds ".jpg",
     * creating the sandbox folder first if it is missing. Any failure while opening or copying is
     * logged and returns null, and callers must handle that null.
     */
    @Nullable
    @WorkerThread
    public static String saveContentUriToSandBox(@NonNull Uri uri) {
        String fileName = Exporter.getFileNameFormat().format(Long.valueOf(System.currentTimeMillis()));
        File folder = getSandboxFolder();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName + ".jpg");
        try {
            IoUtils.copy(UriUtils.openInputStream(uri), new FileOutputStream(file), true);
        } catch (Throwable e) {
            Log.warn("EditViewActivity", "saveContentUriToSandBox failed", e);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Shows the prompt only when all four conditions hold: it was never shown, there is no
     * subscription, the store is not the China variant, and a store package is available.
     */
    private void maybeShowSubscriptionPrompt() throws Exception {
        if (!PreferenceHelper.isSubscriptionPromptShown() && !IAPInfo.getInstance().isSubscribed()
                && !StoreProvider.CURRENT.isChina() && PackageUtils.isStoreAvailable()) {
            showSubscriptionPrompt();
        }
    }

    /**
     * The config has to be set before init is called, so init sees it.
     */
    public static void initEngine() {
        EngineManager.getInstance().setConfig(EngineConfig.create());
        EngineManager.getInstance().init();
    }

    /**
     * Skips initialization only when the saved bundle has BEGIN_INITIALIZATION set to true. A null
     * bundle, or one without that flag, always initializes.
     */
    private void initializeIfNeeded(Bundle savedInstanceState) {
        if (!(savedInstanceState != null && savedInstanceState.getBoolean("BEGIN_INITIALIZATION"))) {
            initialize(savedInstanceState);
        }
    }

    /**
     * Clears the flag before sending the event, so a second call in a row sends nothing.
     */
    public static void finishPendingSave() {
        if (forceReload && !LauncherUtil.isLaunchedFromOtherApp()) {
            setForceReload(false);
            new YMKSavingPageEvent(YMKSavingPageEvent.Operation.CREATE).send();
        }
    }

    /**
     * The fade direction comes from the current visibility, not from the target. If the view is
     * not VISIBLE (0) it fades in, and if it is VISIBLE it fades out, but only when shouldAnimate
     * approves the change.
     */
    public static void animateVisibility(View view, int targetVisibility) {
        int visibility = view.getVisibility();
        if (shouldAnimate(targetVisibility, visibility)) {
            if (visibility != 0) {
                playAnimation(view, ViewAnimationUtils.createFadeIn());
            } else {
                playAnimation(view, ViewAnimationUtils.createFadeOut());
            }
        }
    }

    /**
     * No permission request is made while the splash screen is showing. The canvas mode is still
     * reset to 0 straight away in every case, before either permission callback can run.
     */
    private void requestPermissionsAndInitialize(Bundle savedInstanceState) {
        if (!SplashActivity.isShowing()) {
            permissionHint.request(this, PermissionHint.Type.PHOTO_PICKER, storagePermissions, Collections.emptyList(),
                    () -> initializeIfNeeded(savedInstanceState), () -> onPermissionDenied());
        }
        editCanvas.setMode(0);
    }

    /**
     * Clears the look cache before the promotions query starts, so later look reads cannot be
     * served from data cached before the refresh.
     */
    public static z_2 refreshPromotions() throws Exception {
        LookCache.Store.clear();
        return FutureSingles.from(YMKNetworkAPI.queryPromotions(), CallingThread.ANY);
    }

    /**
     * On success it starts editing and marks any registered listener as loaded. On failure it only
     * notifies completionSink, and with no sink attached a failure does nothing.
     */
    private void onLoadResult(boolean success) throws Exception {
        if (success) {
            startEditing();
            LoadListener listener = loadListener;
            if (listener != null) {
                LoadListener.setLoaded(listener, true);
            }
        } else {
            if (completionSink != null) {
                completionSink.c(this);
                completionSink.onComplete();
            }
        }
    }

    /**
     * Only copies face info to the view engine when the live session already holds face data;
     * otherwise the engine's face info is left as it is.
     */
    public static void syncFaceInfo() {
        if (LiveSession.INSTANCE.getState().getFaceData() != null) {
            ViewEngine.getInstance().setFaceInfo(LiveSession.INSTANCE.getImageId(),
                    LiveSession.INSTANCE.getState().getFaceData().getFaceInfo());
        }
    }

    /**
     * Keeps the requested guid only when it is non-empty and found among the payload's sub items;
     * otherwise it falls back to the first sub item. For example, an unknown guid "x" with sub
     * items [a, b] resolves to "a".
     */
    public static z_2 resolveProductGuid(String guid, ProductInfo product) throws Exception {
        IAPWebStoreHelper.Payload payload = JsonHelper.GSON.fromJson(product.getPayloadJson(), IAPWebStoreHelper.Payload.class);
        IAPWebStoreHelper.SubItemInfo info = payload.findSubItem(guid);
        return u_2.K(StringUtils.isEmpty(guid) || info == null ? payload.subItems.get(0).guid : guid);
    }

    /**
     * Reads only the first template item. The guid falls back to that item's first sub item in the
     * same way as resolveProductGuid, and the resolved guid is then queried on the web store with
     * the FEATUREROOM source and passed to handleLookResponse.
     */
    public static z_2 resolveTemplateGuid(String guid, TemplateResponse response) throws Exception {
        String defaultGuid = ((TemplateResponse.Item) response.getItems().get(0)).payload.subItems.get(0).guid;
        IAPWebStoreHelper.SubItemInfo info = ((TemplateResponse.Item) response.getItems().get(0)).payload.findSubItem(guid);
        if (StringUtils.isEmpty(guid) || info == null) {
            guid = defaultGuid;
        }
        // An effectively final copy is needed because guid may have been reassigned above, and the
        // lambda below can only capture a variable that is never reassigned.
        String resolvedGuid = guid;
        return WebStoreQuery.create(((TemplateResponse.Item) response.getItems()
                .get(0)).payload, guid, YMKDownloadLookEvent.Source.FEATUREROOM).send()
                .L(storeResponse -> handleLookResponse(resolvedGuid, storeResponse));
    }

    /**
     * Starts again from a fresh initialization without saved state and only then handles the new
     * intent, so the intent is processed against initialized state.
     */
    private void continueLoading(Intent intent) {
        Log.info("EditViewActivity", "[onNewIntent] onRequiredPermissionsGranted call continue load image");
        initialize(null);
        handleIntent(intent);
    }

    /**
     * A local product is resolved from PanelDataCenter without a loading indicator. Otherwise
     * loading is shown and a single-guid template request is sent. A null isLocal throws on
     * unboxing.
     */
    private z_2 fetchLookGuid(String productGuid, String guid, Boolean isLocal) throws Exception {
        if (isLocal) {
            return PanelDataCenter.queryProduct(productGuid).B(product -> resolveProductGuid(guid, product));
        }
        showLoading();
        return new Factory.TemplateRequest(Collections.singletonList(productGuid)).send()
                .B(response -> resolveTemplateGuid(guid, response));
    }

    /**
     * Takes ownership of the bitmap: it is recycled when the activity is not resumed or has no
     * toolbar controller, so callers must not use it after this call.
     */
    private void showPreviewBitmap(Bitmap bitmap) throws Exception {
        if (resumed) {
            ToolbarController controller = toolbarController;
            if (controller != null) {
                controller.setPreviewBitmap(bitmap);
                lastBitmap = bitmap;
                return;
            }
        }
        bitmap.recycle();
    }

    /**
     * Clears the makeup mode before writing the downloaded-template extra with applyNow set. It
     * reloads templates without applying, and only then switches to LOOKS with the flag set to
     * true.
     */
    private void applyDownloadedLook(String subGuid, String guid) throws Exception {
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, false);
        Intent intent = getIntent();
        DownloadUseUtils.setPending(false);
        DownloadUseUtils.UseTemplate.Builder builder = new DownloadUseUtils.UseTemplate.Builder().setGuid(guid);
        MakeupMode mode = MakeupMode.LOOKS;
        intent.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE",
                builder.setMakeupMode(mode).setBeautyMode(BeautyMode.UNDEFINED).setApplyNow(true).setSubGuid(subGuid).build());
        reloadTemplates(false);
        StatusManager.getInstance().setMakeupMode(mode, true);
    }

    /** Copies the state and tells whether its look holds effects that have to be downloaded first. */
    public static Pair prepareLookState(MakeupState state) throws Exception {
        MakeupState copy = new MakeupState(state);
        String lookGuid = copy.getLookGuid();
        boolean needsDownload = false;
        // A download is considered only for a state that has a look guid, has look effects enabled
        // and has no live settings. The loop stops at the first supported effect, so effects [A,
        // B] with only B supported still give true.
        if (!TextUtils.isEmpty(lookGuid) && !LookEffectSupport.isDisabled() && copy.getLiveSettings() == null) {
            List<YMKPrimitiveData.Effect> effects = PanelDataCenter.getEffects(PanelDataCenter.getLook(lookGuid));
            if (!CollectionUtils.isEmpty(effects)) {
                for (YMKPrimitiveData.Effect effect : effects) {
                    if (LookEffectSupport.getSupportedEffects().contains(effect.getEffectType())) {
                        needsDownload = true;
                        break;
                    }
                }
            }
        }
        return Pair.create(copy, needsDownload);
    }

    /**
     * Same ownership rule as showPreviewBitmap: while not resumed, the bitmap is recycled instead
     * of being shown.
     */
    private void showEditBitmap(Bitmap bitmap) throws Exception {
        if (resumed) {
            editCanvas.setBitmap(bitmap);
            lastBitmap = bitmap;
        } else {
            bitmap.recycle();
        }
    }

    /**
     * After a download, the freshly loaded state takes the source's settings through copyFrom and
     * also keeps the source's photo info and face index. Without a download, loaded is already the
     * source copy and is returned as it is.
     */
    public static MakeupState mergeLookState(boolean downloaded, MakeupState source, MakeupState loaded) throws Exception {
        if (downloaded) {
            loaded.copyFrom(source, true, false);
            loaded.setPhotoInfo(source.getPhotoInfo());
            loaded.setFaceIndex(source.getFaceIndex());
        }
        return loaded;
    }

    /**
     * Non-premium items return the guid unchanged and show no loading. A premium item, detected by
     * the item or by its guid, shows loading and starts a high-priority MAKEUP_PREMIUM download
     * for the product and guid.
     */
    private z_2 downloadPremiumItemIfNeeded(String guid, String productGuid, YMKPrimitiveData.MakeupItem item) throws Exception {
        if (!PanelDataCenter.isPremiumItem(item) && !PanelDataCenter.isPremiumGuid(item.getGuid())) {
            return u_2.K(guid);
        }
        showLoading();
        return DownloadTask.Builder.create(productGuid, guid)
                .priority(NetworkTaskManager.TaskPriority.HIGH).sourceType(YMKPrimitiveData.SourceType.MAKEUP_PREMIUM)
                .build().start(true);
    }

    /**
     * Clearing first cancels any animation still running on the view. The listener clears the view
     * again when this animation ends, so no finished animation stays attached to it.
     */
    public static void playAnimation(View view, Animation animation) {
        view.clearAnimation();
        animation.setAnimationListener(new ViewAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation finishedAnimation) {
                view.clearAnimation();
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Clears the face data cache before resetting the unit, and does the same for Stylist: first
     * its cache, then the reset.
     */
    public static void resetFaceData() {
        FaceDataUnit.Cache.clear();
        FaceDataUnit.reset();
        Stylist.getInstance().clearCache();
        Stylist.getInstance().reset();
    }

    /**
     * Takes the pair built by prepareLookState. Without a download, the future already holds the
     * same state, so the merge returns it unchanged; with one, the downloaded look state is
     * awaited and then merged with the original copy.
     */
    public static z_2 loadLookState(Pair pair) throws Exception {
        MakeupState state = (MakeupState) pair.first;
        String lookGuid = state.getLookGuid();
        boolean needsDownload = (Boolean) pair.second;
        ListenableFuture future = needsDownload ? LookDownloader.download(lookGuid) : Futures.immediateFuture(state);
        return u_2.n(() -> awaitMakeupState(future)).L(loaded -> mergeLookState(needsDownload, state, loaded));
    }

    /**
     * Follows the same steps as applyDownloadedLook, but passes applyNow through to
     * reloadTemplates and leaves the makeup mode cleared afterwards instead of setting LOOKS.
     */
    private void applyDownloadedTemplate(String guid, String subGuid, boolean applyNow, String ignored) throws Exception {
        StatusManager.getInstance().setMakeupMode(MakeupMode.UNDEFINED, false);
        Intent intent = getIntent();
        DownloadUseUtils.setPending(false);
        intent.putExtra("EXTRA_KEY_DOWNLOADED_TEMPLATE",
                new DownloadUseUtils.UseTemplate.Builder().setGuid(guid).setMakeupMode(MakeupMode.LOOKS)
                .setBeautyMode(BeautyMode.UNDEFINED).setApplyNow(true).setSubGuid(subGuid).build());
        reloadTemplates(applyNow);
    }

    /**
     * Does nothing if the activity is no longer alive. In live or hair camera modes, the live
     * settings are stored on LiveSession and applied even when they are null. In other modes they
     * are applied only when they are present.
     */
    private void applyLiveEffect(SettableFuture future, LiveEffectTarget target, MakeupState state)
            throws Exception {
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        state.setIntensity(45.0F);
        StatusManager.getInstance().setMakeupState(state);
        Stylist.getInstance().prepare();
        if (!isLiveCamMode() && !isHairCamMode()) {
            if (state.getLiveSettings() != null) {
                applyLiveSettings(state.getLiveSettings());
            }
        } else {
            LiveSession.INSTANCE.getState().setLiveSettings(state.getLiveSettings());
            applyLiveSettings(state.getLiveSettings());
        }
        // The request is preview-only and skips undo, so applying a live effect adds no undo step.
        BeautifierTaskInfo info = BeautifierTaskInfo.builder().previewOnly().skipUndo().build();
        Stylist.ApplyRequest request = new Stylist.ApplyRequest.Builder(state, info).build();
        // The apply future is tracked, and its callback is wrapped with an alive check so that
        // LiveEffectCallback does not run against a destroyed activity.
        ListenableFuture applyFuture = Stylist.getInstance().apply(request);
        trackTask(applyFuture);
        FutureCallbacks.add(applyFuture, ActivityUtils.guardCallback(ActivityUtils.aliveCheck(this),
                new LiveEffectCallback(this, future, applyFuture, target)));
    }

    /**
     * Logs the error and fails the caller's future with that same throwable.
     */
    public static void failLiveMakeup(SettableFuture future, Throwable throwable) throws Exception {
        Log.error("EditViewActivity", "applyLiveEffect::applyLook", throwable);
        future.setException(throwable);
    }

    /**
     * Works like resolveTemplateGuid, including the first-item and first-sub-item fallback, but
     * sends the store response to handleTemplateResponse.
     */
    public static z_2 resolveDownloadTemplateGuid(String guid, TemplateResponse response) throws Exception {
        String defaultGuid = ((TemplateResponse.Item) response.getItems().get(0)).payload.subItems.get(0).guid;
        IAPWebStoreHelper.SubItemInfo info = ((TemplateResponse.Item) response.getItems().get(0)).payload.findSubItem(guid);
        if (StringUtils.isEmpty(guid) || info == null) {
            guid = defaultGuid;
        }
        String resolvedGuid = guid;
        return WebStoreQuery.create(((TemplateResponse.Item) response.getItems()
                .get(0)).payload, guid, YMKDownloadLookEvent.Source.FEATUREROOM).send()
                .L(storeResponse -> handleTemplateResponse(resolvedGuid, storeResponse));
    }

    /**
     * Runs the beautifier task on the main thread and keeps only its completion, dropping the
     * task's result value.
     */
    private e_2 runBeautifierCompletable(BeautifierTaskInfo info) throws Exception {
        return FutureSingles.from(runBeautifierTask(info), CallingThread.MAIN).J();
    }

    /**
     * Note the parameter order (guid, productGuid), which is reversed from fetchLookGuid. The
     * local path queries the product bundle by guid, while the remote path shows loading and
     * requests the template for productGuid.
     */
    private z_2 fetchTemplateGuid(String guid, String productGuid, Boolean isLocal) throws Exception {
        if (isLocal) {
            return PanelDataCenter.queryProductBundle(guid, NetworkConfig.getDefault()).toGuid(guid);
        }
        showLoading();
        return new Factory.TemplateRequest(Collections.singletonList(productGuid)).send()
                .B(response -> resolveDownloadTemplateGuid(guid, response));
    }
}
