package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.app.Activity;
import android.view.View;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.pf.makeupcam.camera.ApplyEffectCtrl;

import java.util.concurrent.Executors;

/**
 * The live camera's controller: its session (face config and effect engine), the capture timer
 * and the executor that effect tasks run on.
 */
public class CameraCtrl {
    public final Activity activity;
    private final Session session = new Session(this);
    private final PanelController panelController = new PanelController();
    private final ListeningExecutorService effectExecutor =
            MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
    private static volatile boolean permissionsGranted;
    private int timerSeconds;
    private View panelContainer;
    private PreviewController previewController;
    private boolean timerEnabled;

    public CameraCtrl(Activity activity) {
        this.activity = activity;
        // The camera's own options button opens the more-option choices, which its MoreOptionListener takes.
        final View moreOptionButton = activity.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cameraMoreOptionButton);
        if (moreOptionButton != null) {
            final MoreOptionListener moreOptionListener = new MoreOptionListener(this);
            moreOptionButton.setOnClickListener(v -> CameraMoreOptionDialog.show(activity, moreOptionListener));
        }
    }

    /**
     * The camera's permissions were just granted, so the camera can open on the next resume.
     */
    public static void onPermissionsGranted() {
        permissionsGranted = true;
    }

    public Session getSession() {
        return session;
    }

    /** The top of the camera preview on screen; 0 while no preview is shown. */
    public float getPreviewOffset() {
        return previewController == null ? 0f : PreviewController.getPreviewView(previewController).getTop();
    }

    /** Leaves offset pixels under the preview to the shown panel (the preview's bottom margin). */
    public void setBottomOffset(float offset) {
        if (previewController == null) {
            return;
        }
        View preview = PreviewController.getPreviewView(previewController);
        if (preview.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) preview.getLayoutParams();
            params.bottomMargin = Math.round(offset);
            preview.setLayoutParams(params);
        }
    }

    /** Opens the store page that offers the premium feature of the preview (the page is named by its source). */
    public void showIapPreview(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct.PayloadPreviewInfo info) {
        app.ui.ActivityHelper.openWebPage(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper.getStoreUrl(info.sourceType));
    }

    /** Whether the store can offer a premium item's preview: the network is there and the user holds no subscription. */
    public boolean isPreviewAvailable() {
        return com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.isNetworkAvailable()
                && !dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.dialogs.PremiumDialogHelper.isSubscribed();
    }

    /** Opens the store's subscription page; source names the page that sent the user there (null: the live camera). */
    public void openSubscription(@androidx.annotation.Nullable String source) {
        app.ui.ActivityHelper.openWebPage(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper.getStoreUrl(source == null ? "livecam" : source));
    }

    /** The same as showIapPreview: the store page of the preview's premium feature. */
    public void showPreviewDialog(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct.PayloadPreviewInfo info) {
        showIapPreview(info);
    }
    /** Told what the user chose in a look's favourite menu (showFavoriteMenu). */
    public interface EffectCallback {
        void onFavoriteToggled();
        /** The menu closed with no choice: the look tried on by the long press is taken off. */
        void onRevert();
        void onApply();
    }
    /**
     * The menu of a look that was long-pressed: add it to the favourites or remove it (isFavorite),
     * and, in a preview (previewMode not 0), apply it. Closing the menu with no choice reverts;
     * onDismiss runs once the menu is gone.
     */
    public void showFavoriteMenu(boolean isFavorite, int previewMode, final EffectCallback callback, final Runnable onDismiss) {
        final boolean withApply = previewMode != 0;
        final CharSequence[] items = withApply
                ? new CharSequence[]{activity.getString(isFavorite ? dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.preset_menu_unfavorite
                        : dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.preset_menu_favorite),
                activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.preset_menu_apply)}
                : new CharSequence[]{activity.getString(isFavorite ? dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.preset_menu_unfavorite
                        : dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.preset_menu_favorite)};
        new android.app.AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        callback.onFavoriteToggled();
                    } else {
                        callback.onApply();
                    }
                })
                .setOnCancelListener(dialog -> callback.onRevert())
                .setOnDismissListener(dialog -> onDismiss.run())
                .show();
    }
    /**
     * The consultation licence's gate before a tab opens: in consultation mode (or always, with
     * force) a device whose licence ran out is told so, and true comes back: the tab does not open
     * (action does not run). False when the licence holds, and the caller goes on.
     */
    public boolean runAfterLicenseCheck(boolean force, Runnable action) {
        final long expiry = com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper.Consultation.getExpiredTime();
        final boolean checked = force || com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper.Consultation.isEnabled();
        if (!checked || expiry <= 0 || System.currentTimeMillis() <= expiry) {
            return false;
        }
        showToast(activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.consultation_license_expired));
        return true;
    }
    /**
     * The download gate before a tab opens: a camera that downloads a request's look and SKUs does
     * so before it shows its panels (with its touches blocked), so no download is pending when a
     * tab is tapped: false comes back and the caller goes on. The event texts name what a cancelled
     * or bought download would report.
     */
    public boolean runAfterDownload(Runnable action, String cancelEventText, String purchaseEventText) {
        return false;
    }
    /** The event that a tab's download reports when it is cancelled. */
    public static <T extends Enum<T>> String cancelEventText(T tab) {
        return "cancel_" + tab.name().toLowerCase(java.util.Locale.US);
    }
    /** The event that a tab's download reports when it is bought. */
    public static <T extends Enum<T>> String purchaseEventText(T tab) {
        return "purchase_" + tab.name().toLowerCase(java.util.Locale.US);
    }
    /** Records the live camera's current tab; a camera with no tabs keeps none. */
    public <T extends Enum<T>> void setCurrentTab(T tab) {
    }
    /** The category whose panel the live camera shows; a camera with no category strip is at NONE. */
    public LiveCategoryCtrl.LiveCategory getCurrentCategory() {
        return LiveCategoryCtrl.LiveCategory.NONE;
    }
    /** Whether the camera was opened for a demo (as isLiveDemo). */
    public static boolean isDemoIntent(android.content.Intent intent) {
        return isLiveDemo(intent);
    }
    /** The setting a live feature starts at: its default strength (DefaultIntensities). */
    public static camerafx.EffectSetting getDefaultSetting(com.pf.ymk.model.BeautyMode mode) {
        return new camerafx.EffectSetting(Math.round(com.pf.makeupcam.camera.DefaultIntensities.getDefault(mode)));
    }
    /** The shown panel's container, which the panel hands over whenever its controls change. */
    public void setPanelContainer(View panelContainer) {
        this.panelContainer = panelContainer;
    }

    public static void setTimerSeconds(CameraCtrl ctrl, int seconds) {
        ctrl.timerSeconds = seconds;
    }

    public static void setTimerEnabled(CameraCtrl ctrl, boolean enabled) {
        ctrl.timerEnabled = enabled;
    }

    public static PanelController getPanelController(CameraCtrl ctrl) {
        return ctrl.panelController;
    }

    /**
     * The timer as the panel shows it: its seconds when it is on, OFF otherwise.
     */
    public static TimerState getTimerState(CameraCtrl ctrl) {
        return new TimerState(ctrl.timerEnabled, ctrl.timerSeconds);
    }

    public static ListeningExecutorService getEffectExecutor(CameraCtrl ctrl) {
        return ctrl.effectExecutor;
    }

    public static final class TimerState {
        public final boolean enabled;
        public final int seconds;

        TimerState(boolean enabled, int seconds) {
            this.enabled = enabled;
            this.seconds = seconds;
        }
    }

    /**
     * The camera panel's timer indicator.
     */
    public static final class PanelController {
        private TimerState timerState = new TimerState(false, 0);

        public void updateDisplay(TimerState state) {
            this.timerState = state;
        }

        public TimerState getDisplayedTimer() {
            return timerState;
        }
    }

    public static final class Session {
        private final FaceConfig faceConfig = new FaceConfig();
        private final ApplyEffectCtrl effectEngine = new ApplyEffectCtrl();
        private final CameraCtrl camera;

        Session(CameraCtrl camera) {
            this.camera = camera;
        }

        public FaceConfig getFaceConfig() {
            return faceConfig;
        }

        /** The camera's effect engine (the live camera's is its makeup controller's). */
        public ApplyEffectCtrl getEffectEngine() {
            return camera.getEffectEngine();
        }
    }

    /**
     * The face beautifier's strength and whether it is on.
     */
    public static final class FaceConfig {
        private int intensity;
        private boolean enabled;

        public void setIntensity(int intensity) {
            this.intensity = intensity;
        }

        public int getIntensity() {
            return intensity;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * The preview's views: the camera image and the overlay drawn over it.
     */
    public static class PreviewController {
        public final CameraCtrl cameraCtrl;
        private final View previewView;
        private final View overlayView;

        public PreviewController(CameraCtrl cameraCtrl, View previewView, View overlayView) {
            this.cameraCtrl = cameraCtrl;
            this.previewView = previewView;
            this.overlayView = overlayView;
            cameraCtrl.previewController = this;
        }

        public static View getPreviewView(PreviewController controller) {
            return controller.previewView;
        }

        public static View getOverlayView(PreviewController controller) {
            return controller.overlayView;
        }
    }

    /** The running camera session, if any; the library picker shows the photos of the current one. */
    public static final class CameraSession {
        private static volatile CameraSession current;

        public static CameraSession current() {
            return current;
        }
    }

    /** The permissions without which the camera screens can't open: camera and storage. */
    public static java.util.Collection<String> getRequiredPermissions() {
        java.util.Collection<String> required = new java.util.ArrayList<>();
        required.add(android.Manifest.permission.CAMERA);
        required.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return required;
    }

    public static java.util.Collection<String> getPrimaryPermissions() {
        return getRequiredPermissions();
    }

    /** The permissions that the camera screens ask for but can do without: none. */
    public static java.util.Collection<String> getOptionalPermissions() {
        return new java.util.ArrayList<>();
    }

    /** Whether the camera was opened to record a video (the video capture action). */
    /** The extra of an intent that opens the camera on its NFT looks tab. */
    public static final String EXTRA_NFT_TAB = "is_nft_tab";

    /** Whether the camera was opened on its NFT looks tab. */
    public static boolean isNftIntent(android.content.Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_NFT_TAB, false);
    }

    /** Whether an NFT look that the user does not own is being tried on (the camera shows it as a try-on). */
    private volatile boolean nftEnabled;

    public void setNftEnabled(boolean enabled) {
        nftEnabled = enabled;
    }

    /** Told when the camera screen is left (its back action). */
    public interface CloseListener {
        void onClose();
    }

    /** Shows a short message over the camera. */
    public void showToast(CharSequence message) {
        android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static boolean isVideoIntent(android.content.Intent intent) {
        return intent != null && android.provider.MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction());
    }

    /** The same as getPrimaryPermissions. */
    public static java.util.Collection<String> primaryPermissions() {
        return getPrimaryPermissions();
    }

    /** The same as getOptionalPermissions. */
    public static java.util.Collection<String> secondaryPermissions() {
        return getOptionalPermissions();
    }

    /** The launching intent's extras that set how the live palettes look. */
    public static final String EXTRA_INNER_VIDEO_MODE = "INNER_VIDEO_MODE";
    public static final String EXTRA_CONSULTATION_MODE = "CONSULTATION_MODE";
    public static final String EXTRA_WHITE_TEXT_MODE = "WHITE_TEXT_MODE";

    /** Whether the camera was opened inside the app to record a video (its extra). */
    public static boolean isInnerVideoMode(android.content.Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_INNER_VIDEO_MODE, false);
    }

    /** Whether the camera was opened for an in-store consultation (its extra). */
    public static boolean isConsultationMode(android.content.Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_CONSULTATION_MODE, false);
    }

    /** Whether the palettes draw their masks in white, over a dark screen (its extra). */
    public static boolean isWhiteTextMode(android.content.Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_WHITE_TEXT_MODE, false);
    }

    /** The same as getRequiredPermissions. */
    public static java.util.Collection<String> getCameraPermissions() {
        return getRequiredPermissions();
    }

    public static java.util.Collection<String> cameraPermissions() {
        return getRequiredPermissions();
    }

    /** The same as getOptionalPermissions. */
    public static java.util.Collection<String> getSecondaryPermissions() {
        return getOptionalPermissions();
    }

    /** Whether a deep link opened the camera (the extra its redirect puts). */
    public static boolean isFromDeepLink(android.content.Intent intent) {
        return intent != null && intent.getBooleanExtra("FROM_DEEPLINK", false);
    }

    /** Whether another app opened the live camera (its extra). */
    public static boolean isFromExternalIntent(android.content.Intent intent) {
        return intent != null && intent.getBooleanExtra("LiveCameraMode", false);
    }

    /** Whether the shop opened the camera to try its products (its extra). */
    public static boolean isShopMode(android.content.Intent intent) {
        return intent != null && intent.getBooleanExtra("ShopCameraMode", false);
    }

    /** Whether the camera replays a live show (its extra). */
    public static boolean isLiveReplay(android.content.Intent intent) {
        return intent != null && intent.getBooleanExtra("IsLiveReplay", false);
    }

    /** Whether the camera was opened for the hair colors alone (its extra). */
    public static boolean isHairLaunch(android.content.Intent intent) {
        return intent != null && intent.getBooleanExtra("HairCamMode", false);
    }

    public static boolean isHairCam(android.content.Intent intent) {
        return isHairLaunch(intent);
    }

    public static boolean isHairCategory(android.content.Intent intent) {
        return isHairLaunch(intent);
    }

    public static boolean isHairDyeLaunch(android.content.Intent intent) {
        return isHairLaunch(intent);
    }

    public static boolean isHairColorOnly(android.content.Intent intent) {
        return isHairLaunch(intent);
    }

    /** Whether the camera was opened on its NFT looks (the NFT look router's launch). */
    public static boolean isNftLaunch(android.content.Intent intent) {
        return isNftIntent(intent);
    }

    private boolean panelVisible = true;
    private boolean featureEnabled;

    /** Whether the camera was opened for a live makeup demo (its extra). */
    public static boolean isLiveDemo(android.content.Intent intent) {
        return intent != null && intent.getBooleanExtra("IsLiveDemo", false);
    }

    /** Whether the device has a camera for the live makeup features. */
    public static boolean isFeatureSupported() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getPackageManager()
                .hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Whether the live makeup engine is busy with a frame or a capture. */
    public static boolean isBusy() {
        return com.pf.makeupcam.camera.LiveMakeupCtrl.isBusy();
    }

    /** Shows or hides the live panel's container. */
    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
        final View container = activity.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cameraPanelContainer);
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Turns the panel's live feature (consultation play-back) on or off. */
    public void setFeatureEnabled(boolean enabled) {
        featureEnabled = enabled;
    }

    /** The top of the live panel's container on screen, in pixels; 0 when it has none. */
    public int getPanelTop() {
        final View container = activity.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cameraPanelContainer);
        if (container == null || !panelVisible) {
            return 0;
        }
        final int[] location = new int[2];
        container.getLocationOnScreen(location);
        return location[1];
    }

    /** Whether the launching intent asks for the panel to stay shown (its extra). */
    public boolean isPanelForced() {
        return activity.getIntent() != null && activity.getIntent().getBooleanExtra("ForceShowPanel", false);
    }

    /** The engine's effect controller of this camera: its session's own. */
    public ApplyEffectCtrl getEffectEngine() {
        return session.effectEngine;
    }

    /** Whether the eyelash effect can be changed now: the engine is not busy with a frame or capture. */
    public boolean canApplyEyelash() {
        return !isBusy();
    }

    /** Takes the eyelashes off (null); the eyelashes of a SKU are applied through its panel. */
    public void setEyelashes(@androidx.annotation.Nullable com.pf.ymk.model.YMKPrimitiveData.Pattern eyelashes) {
        if (eyelashes == null) {
            getEffectEngine().clear(com.pf.ymk.model.BeautyMode.EYE_LASHES);
        } else {
            getEffectEngine().newRequest(com.pf.ymk.model.BeautyMode.EYE_LASHES).setPatternGuid(eyelashes.getId()).build().call();
        }
    }

    /** Stages a benchmark's result in the quick launch preferences (their apply or commit writes it). */
    public static void saveBenchmarkResult(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.GpuBenchmarkActivity.Result result) {
        com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchPrefs.setBenchmarkResult(
                result.fps, result.cpuFps, result.gpuScore, result.cpuScore);
    }
}
