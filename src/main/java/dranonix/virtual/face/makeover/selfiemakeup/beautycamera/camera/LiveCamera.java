package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.net.Uri;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.LiveCameraMakeupHelper;
import com.pf.ymk.template.FunStickerTemplate;
import com.torletro.beautycircle.utility.ShoppingCartWidget;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/**
 * The live camera as its panels and its screen see it: its life cycle, the categories it offers,
 * what it shows, the room its panel takes under the preview (CameraLayout), and the effect
 * controllers that a panel's choice goes to.
 */
public interface LiveCamera extends CategoryProvider, LiveCameraView, cameraview.CameraLayout, LiveCameraController {

    /** Shows a short message (a hint) over the camera. */
    void showToast(CharSequence message);

    /** A hint to the user over the camera: shown as a short message (showToast). */
    default void showHint(String hint) {
        showToast(hint);
    }

    // Life cycle, as the camera screen drives it.

    void onCreateCamera();

    void onDestroyCamera();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onNewIntent();

    boolean onBackground();

    /** Whether the camera's screen is paused (not resumed). */
    boolean isPaused();

    void stopCamera();

    boolean hasRequiredPermissions();

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    boolean onKeyUp(int keyCode, KeyEvent keyEvent);

    boolean canGoBack();

    void onPreviewReady();

    // What the camera shows and has been told.

    void updateBenchmark();

    void updateFunStickerCount(int count);

    void onMediaSaved(@NonNull Uri uri);

    void onMediaShared(@NonNull Uri uri);

    void onGuidSelected(String guid);

    YMKLiveCamEvent.Mode getLiveCamMode();

    /** Where the camera was opened from, as its events report it. */
    YMKLiveCamEvent.Source getLiveCamSource();

    LiveCategoryCtrl.LiveCategory getCurrentCategory();

    LiveCategoryCtrl.TabCategory getTabCategory();

    void onPanelChanged(int panelIndex);

    void updateArgumentsFromCategory();

    boolean hasSplitPreview();

    void setSplitPreviewEnabled(boolean splitPreviewEnabled);

    void onFeatureToggled(boolean enabled);

    void showCategoryName(CharSequence categoryName);

    boolean isFullTransparentPanel();

    boolean isLowLatency();

    void setLowLatencyMode(boolean lowLatencyMode);

    ShoppingCartWidget getShoppingCartWidget();

    void onSkuSelected(SkuUnit sku, int index);

    void increaseApplyingEffectCount();

    void reduceApplyingEffectCount();

    ListenableFuture<FunStickerTemplate> applyFunStickerTemplate(@NonNull FunStickerTemplate template);

    // The effect controllers.

    /** The makeup helper that joins the preview, the live filter and the engine. */
    LiveCameraMakeupHelper getEffectContext();

    /** The engine's effect controller, which a panel's apply request goes to. */
    ApplyEffectCtrl getApplyEffectCtrl();

    /** A task that puts one feature's effect on at the setting's strength (LiveCameraCtrl's). */
    ApplyEffectCtrl.ApplyTask buildEffectTask(com.pf.ymk.model.BeautyMode mode, camerafx.EffectSetting setting);

    /** Applies the tasks together, in one batch on the effects' thread. */
    void applyEffects(java.util.Collection<ApplyEffectCtrl.ApplyTask> effects);

    /** The makeup helper, under the name the palette panels give it. */
    LiveCameraMakeupHelper getEffectCtrl();

    /** The live makeup engine the camera's effects run on: its filter, requests and applies. */
    default com.pf.makeupcam.camera.LiveMakeupCtrl getLiveMakeupCtrl() {
        return getEffectCtrl().getMakeupCtrl();
    }

    /** The makeup helper (getEffectCtrl), as the panels that run its renderer and requests name it. */
    default LiveCameraMakeupHelper getEffectController() {
        return getEffectCtrl();
    }

    /** The makeup helper (getEffectCtrl), as the panels that run its tasks on its executor name it. */
    default LiveCameraMakeupHelper getEffectManager() {
        return getEffectCtrl();
    }

    // How the camera was opened.

    /** Whether the camera records video rather than taking photos. */
    boolean isVideoMode();

    /** The same as isVideoMode: the live camera records video. */
    default boolean isLiveVideo() {
        return isVideoMode();
    }

    /** Whether the preview fills the screen under the panels. */
    boolean isFullScreen();

    /** Whether another app opened the camera to take one photo for it. */
    boolean isCaptureMode();

    /** Whether a shop opened the camera to try its products on (commerce mode). */
    boolean isCommerceMode();

    // A panel's list in edit mode (rows can be removed): the barrier over the camera ends it.

    boolean isEditing();

    /** Ends edit mode and lets touches through the barrier again. */
    void resetEditing();

    /** Starts edit mode: the barrier bars touches outside the list and tells the listener of them. */
    void attachBarrier(widget.BarrierView barrier, widget.BarrierView.TouchListener listener);
}
