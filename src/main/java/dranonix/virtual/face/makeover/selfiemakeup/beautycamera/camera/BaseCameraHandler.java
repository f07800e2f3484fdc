/*
 * Runs a live makeup camera screen on behalf of a host FragmentActivity. setupCamera wires the GL
 * camera view to a new LiveCameraCtrl, resets shared session and analytics state and builds an
 * app-indexing request. The host then forwards its lifecycle calls here, and each one returns
 * early once liveCameraCtrl is null. startCamera reads SKU, look and live extras from an incoming
 * intent, fills SkuUnit's static white lists and copies extras onto the activity's own intent
 * before showing the preview. One pendingTask guard is shared: setting a new one disarms the old
 * one, and going back disarms it too.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.torletro.youcammakeup.kernelctrl.KernelControl;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.sku.SkuUpdater;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.torletro.youcammakeup.kernelctrl.viewengine.ViewEngine;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.ymk.template.TemplateConsts;

import analytics.events.BenchmarkResultEvent;
import debug.DebugConfig;
import app.helpers.LiveSessionTracker;
import app.helpers.MakeupItemLoader;
import app.share.resultpage.LiveAudienceListener;
import app.ui.ActivityHelper;
import app.ui.LaunchHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.ExceptionHandlerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.GpuBenchmarkActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKApplyBaseEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.CameraRedirectPageUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PermissionHint;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.MakeupItemTreeManager;

import callbacks.NoOpCallbacks;

import indexing.ImageLoader2;

import cart.ShoppingCartHelper;

import common.ActivityUtils;
import common.StringResources;
import common.StringUtils2;

import session.CameraSessionHelper;

import ycl.livecore.model.Live;

import java.util.ArrayList;
import java.util.List;

public class BaseCameraHandler {
    /**
     * Used by only one log call in startCamera; the other log calls there pass the literal class
     * name instead.
     */
    public static String TAG = "BaseCameraHandler";

    /**
     * The white lists are static in SkuUnit, so they outlive this handler; this does not change
     * whether the white list is enabled, which startCamera and destroyCamera set separately.
     */
    public static void clearSkuState() {
        SkuUnit.clearSkuWhiteList();
        SkuUnit.clearItemWhiteList();
        SkuUnit.clearTypeWhiteList();
    }

    /**
     * Null until setupCamera runs and null again after destroyCamera; the lifecycle methods check
     * it and return early, but startCamera dereferences it directly.
     */
    public LiveCameraCtrl liveCameraCtrl;
    public GPUImageCameraView cameraView;
    public ShoppingCartHelper cartHelper = new ShoppingCartHelper();
    /**
     * Both are set in setupCamera; onStart starts this request handle and onStop ends it.
     */
    public ImageLoader2 appIndexer;
    public ImageLoader2.ImageRequest appIndexHandle;

    @MainThread
    public final void cancelPendingTask() {
        // Does nothing before the first setPendingTask; afterwards the reference is kept even once
        // disarmed.
        if (pendingTask != null) {
            pendingTask.disarm();
        }
    }

    @MainThread
    public final void setPendingTask(final @NonNull Runnable task) {
        // The earlier guard is disarmed before being replaced, so at most one armed guard is held
        // here.
        cancelPendingTask();
        pendingTask = new ExceptionHandlerActivity.TerminationGuard(task);
    }

    /**
     * Handed to LiveCameraCtrl in setupCamera, so the camera's own back action runs navigateBack.
     */
    public final CameraCtrl.CloseListener backAction = () -> navigateBack();

    // Goes to the back target from the intent, or falls back to the launcher.
    private void navigateBack() {
        // The pending guard is disarmed first, so the stop-preview task set in setupCamera does
        // not fire while leaving.
        cancelPendingTask();
        final Intent intent = activity.getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra(StringResources.get(R.string.BACK_TARGET_FINISH), false)) {
                activity.finish();
                return;
            }

            // An explicit class wins only when the finish flag is absent or false; a null value
            // falls through to ActivityHelper.handleBack.
            final Class cls = (Class) intent.getSerializableExtra(StringResources.get(R.string.BACK_TARGET_CLASS));
            if (cls != null) {
                Intent launchIntent = new Intent(activity.getApplicationContext(), cls);
                activity.startActivity(launchIntent);
                activity.finish();
                return;
            }

            if (ActivityHelper.handleBack(activity)) {
                return;
            }
        }

        // Fallback when the intent is null or no branch handled it: start the stored launch
        // intent, or start the launcher only when DownloadUseUtils finds no target; the activity
        // finishes in both cases.
        if (LaunchHelper.hasLaunchIntent(activity)) {
            activity.startActivity(LaunchHelper.getLaunchIntent(activity));
        } else if (DownloadUseUtils.getUseTemplate(activity) == null) {
            final Intent launchIntent = new Intent(activity.getApplicationContext(), LauncherActivity.class);
            activity.startActivity(launchIntent);
        }
        activity.finish();
    }

    public ExceptionHandlerActivity.TerminationGuard pendingTask;
    public final View rootView1;
    public FragmentActivity activity;
    /**
     * Built from the same activity; it holds the makeup-load subscription and is passed into
     * LiveCameraCtrl.
     */
    public final BaseFragmentActivity.Support support;

    public BaseCameraHandler(FragmentActivity activity1, final View rootView) {
        activity = activity1;
        support = new BaseFragmentActivity.Support(activity1);
        rootView1 = rootView;
    }

    /**
     * Must run once before startCamera or any lifecycle forwarding, because it creates
     * liveCameraCtrl, cameraView and appIndexer.
     */
    public void setupCamera() {
        initCartHelper();

        KernelControl.prepare();
        CameraSessionHelper.init();

        // Results and errors of the makeup item load both go to no-op callbacks; the subscription
        // is kept in support.
        support.addSubscription(io.reactivex.Single.wrap(MakeupItemLoader.loadMakeupCategory(MakeupItemTreeManager.DisplayMakeupType.All))
                .subscribe(NoOpCallbacks.instance(), NoOpCallbacks.instance()));
        SkuUpdater.query();

        // The session reset runs unless the activity's intent sets
        // IS_STATUS_MANAGER_RELEASE_SESSION to false; an absent extra counts as true.
        if (shouldReleaseSession()) {
            ViewEngine.getInstance().releaseImage(-7L);
            StatusManager.getInstance().reset();
            StatusManager.getInstance().setCurrentImageId(-1L, null);
            StatusManager.getInstance().setCurrentView("cameraView");
            StatusManager.getInstance().setCurrentImageId(-7L, null);
        }
        // This guard stops the preview when run; a later setPendingTask call disarms and replaces
        // it.
        setPendingTask(new Runnable() {
            @Override
            public void run() {
                stopPreview();
            }
        });

        // The cast requires rootView to contain a GPUImageCameraView with id cameraGLSurfaceView.
        cameraView = (GPUImageCameraView) rootView1.findViewById(R.id.cameraGLSurfaceView);
        liveCameraCtrl = new LiveCameraCtrl(activity, support, activity.getWindow().getDecorView(), cameraView, backAction);
        // The camera starts disabled; showLiveCamera is what enables it.
        liveCameraCtrl.setCameraEnabled(false);
        liveCameraCtrl.onCreateCamera();

        if (DebugConfig.isDebugMode()) {
            liveCameraCtrl.getCameraController().getRenderer().setDebugMode(true, true);
        }

        // The controller receives surface events from here on; destroyCamera removes it before
        // dropping the controller.
        cameraView.getHolder().addCallback(liveCameraCtrl);

        appIndexer = ImageLoader2.getInstance();
        final String TITLE = "Virtual Face Makeover - Makeover Studio";
        final Uri uri = Uri.parse(String.format("android-app://%s/ymk/%s/?Type=Look_Live&SourceType=appindexing&SourceId=makeupcam",
                activity.getApplicationContext().getPackageName(),
                StringResources.get(R.string.host_makeupcam)
        ));
        appIndexHandle = appIndexer.createRequest(
                uri,
                StringResources.get(R.string.appindex_title_makeupcam) ,
                TITLE);
        // Resets the analytics event helpers so events from this screen are attributed to the live
        // camera.
        EventHelper.resetOriginalLook(false);
        YMKLiveCamEvent.setPending(false);
        YMKApplyBaseEvent.reset();
        YMKApplyBaseEvent.setSource(YMKApplyBaseEvent.Source.LIVE_CAM);
        YMKClickFeatureRoomPromotionButtonEvent.setPage(YMKClickFeatureRoomPromotionButtonEvent.Page.LIVE_CAM);
        processQuickLaunch();
    }

    /**
     * Run through the pending guard; it does nothing once destroyCamera has cleared the
     * controller.
     */
    private void stopPreview() {
        if (liveCameraCtrl != null) {
            liveCameraCtrl.stopCamera();
        }
    }

    /**
     * Calls onPreviewReady on the controller and serves as both callbacks of the camera failure
     * hint; it does nothing when there is no controller.
     */
    private void stopLiveCamera() {
        if (liveCameraCtrl != null) {
            liveCameraCtrl.onPreviewReady();
        }
    }

    public void destroyCamera() {
        if (liveCameraCtrl == null) {
            return;
        }
        // The holder callback is removed before onDestroyCamera, so surface events no longer reach
        // the controller once it is torn down.
        cameraView.getHolder().removeCallback(liveCameraCtrl);
        liveCameraCtrl.onDestroyCamera();
        liveCameraCtrl = null;

        // The white list is static, so it is disabled and emptied here, or the next camera session
        // would still see these SKUs.
        SkuUnit.setWhiteListEnabled(false);
        clearSkuState();
    }

    public void onPause() {
        if (liveCameraCtrl == null) {
            return;
        }
        liveCameraCtrl.onPause();
    }

    public void onResume() {
        if (liveCameraCtrl == null) {
            return;
        }
        // The source is logged on every resume, even when permissions are missing.
        logLiveCamSource();
        // Without permissions, the benchmark, the camera resume and the session release are all
        // skipped.
        if (!liveCameraCtrl.hasRequiredPermissions()) {
            return;
        }

        liveCameraCtrl.updateBenchmark();

        // When the benchmark activity is launched, the camera's onResume is skipped for this pass.
        if (!startGpuBenchmark()) {
            liveCameraCtrl.onResume();
        }

        // On resume the session is released only when the intent is neither a redirect nor an
        // event, and the release extra is not false.
        if (!CameraRedirectPageUnit.isRedirect(activity) &&
                !EventUnit.isEventIntent(activity.getIntent()) &&
                shouldReleaseSession()) {
            StatusManager.getInstance().reset();
        }
    }

    public void onStart() {
        if (liveCameraCtrl == null) {
            return;
        }
        liveCameraCtrl.onStart();

        // onStop undoes these calls in reverse order: end the request, then disconnect.
        if (appIndexer != null) {
            appIndexer.connect();
            appIndexer.start(appIndexHandle);
        }
    }

    public void onStop() {
        if (liveCameraCtrl == null) {
            return;
        }
        liveCameraCtrl.onStop();

        if (appIndexer != null) {
            appIndexer.end(appIndexHandle);
            appIndexer.disconnect();
        }
    }

    /**
     * The widget is ignored when no controller exists.
     */
    public void setShoppingCart(ShoppingCartWidget ui) {
        if (liveCameraCtrl != null) {
            liveCameraCtrl.setShoppingCartWidget(ui);
        }
    }

    public final void logLiveCamSource() {
        // Reads whatever intent the activity holds at each resume, not the intent from setup.
        YMKLiveCamEvent.Source.update(activity.getIntent());
    }

    public final void showLiveCamera() {
        // Acts only when a controller exists and canStartCamera returns false; otherwise nothing
        // changes, not even visibility.
        if (liveCameraCtrl != null && !liveCameraCtrl.canStartCamera()) {
            liveCameraCtrl.stopCamera();
            liveCameraCtrl.setCameraEnabled(true);
            liveCameraCtrl.restartCamera();
            rootView1.setVisibility(View.VISIBLE);
        }
    }

    public void hideLiveCamera() {
        if (liveCameraCtrl != null) {
            // Mirrors showLiveCamera in reverse; GONE also removes the root view from layout.
            liveCameraCtrl.getCameraController().getRenderer().stopProcessing();
            liveCameraCtrl.stopCamera();
            liveCameraCtrl.setCameraEnabled(false);
            rootView1.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only if at least one item was added. Example: extras guid "abc" and type T,
     * with items (ABC, "i1"), (ABC, ""), (xyz, "i2"), adds only i1 under T and returns true. It
     * returns false with no change when either extra is empty or the activity is not a
     * LiveAudienceListener.
     */
    public final boolean updateSkuWhiteList(@NonNull Intent intent) {
        final String skuGuid = intent.getStringExtra("extra_sku_guid");
        final String skuType = intent.getStringExtra("extra_sku_type");

        if (StringUtils2.isEmpty(skuGuid) || StringUtils2.isEmpty(skuType)) {
            return false;
        }

        if (!(activity instanceof LiveAudienceListener)) {
            return false;
        }

        boolean r = false;
        final List<Live.SkuItem> skuItem = ((LiveAudienceListener) activity).getSkuItems();

        for (Live.SkuItem si : skuItem) {
            // Guids match without regard to case, and every matching item is added, including
            // duplicates.
            if (skuGuid.equalsIgnoreCase(si.skuGUID)) {
                if (!StringUtils2.isEmpty(si.itemGUID)) {
                    SkuUnit.addWhiteListItem(skuType, si.itemGUID);
                    if (!r) {
                        r = true;
                    }
                }
            }
        }
        return r;
    }

    public void startCamera(@NonNull Intent intent) {
        liveCameraCtrl.fromExternalIntent = intent.getBooleanExtra("LiveCameraMode", false);
        liveCameraCtrl.fromDeepLink = intent.getBooleanExtra("SponsoredMode", false);
        // The earlier intent's white lists are cleared first, so its SKUs do not carry over into
        // this session.
        clearSkuState();
        final String skuGuid = intent.getStringExtra("extra_sku_guid");
        final String skuType = intent.getStringExtra("extra_sku_type");
        final String skuItemGuid = intent.getStringExtra("extra_sku_item_guid");
        LiveSessionTracker.log("BaseCameraHandler", "startCamera live try sku " + skuGuid + ", item=" + skuItemGuid + ", type=" + skuType);
        LiveSessionTracker.log("BaseCameraHandler", "startCamera add sku " + skuGuid + " in white list for live try sku.");
        LiveSessionTracker.log("BaseCameraHandler", "startCamera isLiveCameraMode " + liveCameraCtrl.fromExternalIntent + ", isLiveSponsoredMode" + "=" + liveCameraCtrl.fromDeepLink);

        // The SKU guid is added before any emptiness check, unlike the item-level additions inside
        // updateSkuWhiteList.
        SkuUnit.addWhiteListSku(intent.getStringExtra("extra_sku_guid"));
        final boolean isUpdateWhiteList = updateSkuWhiteList(intent);
        LiveSessionTracker.log(TAG, "startCamera isUpdateWhiteList: " + isUpdateWhiteList);
        // Enabled only after both the SKU and item additions are done.
        SkuUnit.setWhiteListEnabled(true);

        final String guid = intent.getStringExtra("extra_look_guid");
        final String liveId = intent.getStringExtra("extra_live_id");
        final String liveType = intent.getStringExtra("extra_live_type");

        // Deep-link path: extras are copied onto the activity's own intent (the look guid under
        // both "guid" and "Guid"), then the default look is applied and the panel opened.
        if (liveCameraCtrl.fromDeepLink) {
            final ArrayList<String> liveProducts = intent.getStringArrayListExtra("LIVE_PRODUCTS");
            // Inside this branch fromDeepLink is true, so the copied SponsoredMode value is always
            // true.
            activity.getIntent().putExtra("SponsoredMode", intent.getBooleanExtra("SponsoredMode", false))
                    .putExtra("version", String.valueOf(TemplateConsts.toVersion("62.0")))
                    .putExtra("SkuGuid", skuGuid)
                    .putExtra("SkuItemGuid", skuItemGuid)
                    .putExtra("SkuType", skuType)
                    .putExtra("guid", guid)
                    .putExtra("Guid", guid)
                    .putExtra("LIVE_ID", liveId)
                    .putExtra("LIVE_TYPE", liveType)
                    .putExtra("LIVE_PRODUCTS", liveProducts);

            liveCameraCtrl.applyDefaultLook();
            liveCameraCtrl.triggerPanel();
        } else {
            // Other path: only the look and live ids are copied, and the new intent itself goes to
            // handleIntentChange.
            final Intent serviceIntent = activity.getIntent();
            serviceIntent.putExtra("Guid", guid);
            serviceIntent.putExtra("LIVE_ID", liveId);
            serviceIntent.putExtra("LIVE_TYPE", liveType);
            liveCameraCtrl.handleIntentChange(intent);
        }

        // Both paths end by showing the camera.
        showLiveCamera();
    }

    public static void processQuickLaunch() {
        // Sends the stored benchmark rates only when the benchmark is done and its result is still
        // pending, then clears the pending mark.
        if (QuickLaunchPreferenceHelper.QuickLaunchPrefs.isBenchmarkDone() && QuickLaunchPreferenceHelper.QuickLaunchPrefs.isResultPending()) {
            BenchmarkResultEvent.builder()
                    .setGpuFps(QuickLaunchPreferenceHelper.QuickLaunchPrefs.getBenchmarkFps())
                    .setCpuFps(QuickLaunchPreferenceHelper.QuickLaunchPrefs.getCpuFps())
                    .send();
            QuickLaunchPreferenceHelper.QuickLaunchPrefs.clearResultPending();
        }
    }

    // Opens the GPU benchmark screen unless the quick-launch preference is set; returns whether it was opened.
    public final boolean startGpuBenchmark() {
        if (QuickLaunchPreferenceHelper.QuickLaunchPrefs.isBenchmarkDone()) {
            return false;
        }

        Intent intent = new Intent(activity.getApplicationContext(), GpuBenchmarkActivity.class)
                .putExtra("TRIGGER_SOURCE", GpuBenchmarkActivity.Source.CAMERA.ordinal());
        // The result comes back to the host activity under request code 999.
        activity.startActivityForResult(intent, 999);
        return true;
    }

    public final boolean shouldReleaseSession() {
        // An absent extra defaults to true, so the session is released unless the caller opts out.
        return activity.getIntent().getBooleanExtra("IS_STATUS_MANAGER_RELEASE_SESSION", true);
    }

    public final void initCartHelper() {
        // Called first in setupCamera. Callback onBack goes back only while the activity is alive;
        // onShown and onShownAgain both show the camera failure hint.
        cartHelper.register(activity, new com.torletro.beautycircle.utility.ShoppingCartHandler(activity, new com.torletro.beautycircle.utility.ShoppingCartListener() {
            @Override
            public void onBack() {
                if (ActivityUtils.isAlive(getActivity())) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onShown() {
                showCameraFailureHint();
            }

            @Override
            public void onShownAgain() {
                showCameraFailureHint();
            }
        }));
    }

    public final void showCameraFailureHint() {
        // The same runnable is passed for both outcomes of the permission check, so either path
        // ends in stopLiveCamera.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                stopLiveCamera();
            }
        };

        new PermissionHint().checkPrimaryPermissions(
                activity,
                PermissionHint.Type.CAMERA_FAILURE_TO_LAUNCHER,
                CameraCtrl.getPrimaryPermissions(),
                CameraCtrl.getSecondaryPermissions(),
                callback,
                callback);
    }

    /**
     * Used by the anonymous callback in initCartHelper, which reads the activity field when the
     * callback runs.
     */
    private FragmentActivity getActivity() {
        return activity;
    }
}
