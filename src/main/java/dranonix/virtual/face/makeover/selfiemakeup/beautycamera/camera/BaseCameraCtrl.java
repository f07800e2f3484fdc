package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.MakeupPreviewCtrl;
import com.pf.makeupcam.camera.LiveCameraMakeupHelper;
import com.torletro.beautycircle.utility.ShoppingCartWidget;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/**
 * The base of the live cameras: a camera controller that hosts live panels and draws its preview
 * through a makeup helper. The names that {@link LiveCameraView} gives the camera's members hand on
 * to the live camera's own.
 */
public abstract class BaseCameraCtrl extends CameraCtrl implements LiveCameraHost, SurfaceHolder.Callback {
    public BaseCameraCtrl(Activity activity) {
        super(activity);
    }

    /** The makeup helper of the camera's preview. */
    public abstract MakeupPreviewCtrl getPreviewController();

    /**
     * Where the preview goes in a parent of the given size: the preview, scaled to the parent's
     * width (scaledHeight high), ends at top and is clipped at the parent's top edge.
     */
    public static Rect computePreviewRect(int shortSide, int longSide, int width, int height, int top, int scaledHeight) {
        final int bottom = Math.min(height, top);
        return new Rect(0, Math.max(0, bottom - scaledHeight), width, bottom);
    }

    /**
     * The centred part of a width x height frame whose height-to-width ratio is textureAspect, with
     * even sides (as an NV21 frame needs); frameAspect is the frame's own height-to-width ratio.
     */
    public static Rect computeCropRect(int width, int height, float frameAspect, float textureAspect) {
        int cropWidth = width;
        int cropHeight = height;
        if (frameAspect > textureAspect) {
            cropHeight = Math.round(width * textureAspect);
        } else {
            cropWidth = Math.round(height / textureAspect);
        }
        cropWidth &= ~1;
        cropHeight &= ~1;
        final int left = ((width - cropWidth) / 2) & ~1;
        final int top = ((height - cropHeight) / 2) & ~1;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    public LiveCameraMakeupHelper getEffectContext() {
        return getPreviewController();
    }

    @Override
    public ApplyEffectCtrl getApplyEffectCtrl() {
        return getPreviewController().getApplyEffectCtrl();
    }

    @Override
    public ApplyEffectCtrl getEffectEngine() {
        return getApplyEffectCtrl();
    }

    @androidx.annotation.Nullable
    private widget.BarrierView editBarrier;

    @Override
    public boolean isEditing() {
        return editBarrier != null && editBarrier.isActive();
    }

    @Override
    public void resetEditing() {
        if (editBarrier != null) {
            editBarrier.release();
            editBarrier.setOnBarrierTouchListener(null);
            editBarrier = null;
        }
    }

    @Override
    public void attachBarrier(widget.BarrierView barrier, widget.BarrierView.TouchListener listener) {
        resetEditing();
        editBarrier = barrier;
        barrier.setOnBarrierTouchListener(listener);
        barrier.addTouchableView(barrier);
    }

    @Override
    public LiveCameraMakeupHelper getEffectCtrl() {
        return getPreviewController();
    }

    @Override
    public boolean isVideoMode() {
        return isVideoIntent(activity.getIntent()) || isInnerVideoMode(activity.getIntent());
    }

    /** The source that the launching intent names (its "Source" extra); OTHERS when it names none. */
    @Override
    public YMKLiveCamEvent.Source getLiveCamSource() {
        final String name = activity.getIntent() != null ? activity.getIntent().getStringExtra("Source") : null;
        for (YMKLiveCamEvent.Source source : YMKLiveCamEvent.Source.values()) {
            if (source.name().equals(name)) {
                return source;
            }
        }
        return YMKLiveCamEvent.Source.OTHERS;
    }

    @Override
    public boolean isCaptureMode() {
        return activity.getIntent() != null
                && android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(activity.getIntent().getAction());
    }

    /** The launching intent is the shop's (its ShopCameraMode extra). */
    @Override
    public boolean isCommerceMode() {
        return CameraCtrl.isShopMode(activity.getIntent());
    }

    // LiveCameraView's names for the camera's members.

    @Override
    public LiveCameraMakeupHelper getCameraController() {
        return getPreviewController();
    }

    @Override
    public ShoppingCartWidget getShoppingCart() {
        return getShoppingCartWidget();
    }

    @Override
    public YMKLiveCamEvent.Mode getLiveMode() {
        return getLiveCamMode();
    }

    @Override
    public LiveCategoryCtrl.TabCategory getSelectedTab() {
        return getTabCategory();
    }

    @Override
    public void applySkuItem(SkuUnit skuUnit, int version) {
        onSkuSelected(skuUnit, version);
    }

    @Override
    public void showMessage(CharSequence msg) {
        showCategoryName(msg);
    }

    @Override
    public void setSkuGuid(String skuGuid) {
        onGuidSelected(skuGuid);
    }

    @Override
    public void setPreviewUri(@NonNull Uri uri) {
        onMediaSaved(uri);
    }

    @Override
    public void setOutputUri(@NonNull Uri uri) {
        onMediaShared(uri);
    }

    @Override
    public void setTryOnEnabled(boolean enable) {
        onFeatureToggled(enable);
    }

    @Override
    public void setMirrored(boolean input) {
        setSplitPreviewEnabled(input);
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        setLowLatencyMode(!visible);
    }

    /** The live camera takes photos only: it is recording while it captures. */
    @Override
    public boolean isRecording() {
        return isCapturing();
    }

    /** The live camera's shutter belongs to its screen; the camera itself takes nothing. */
    @Override
    public void takePicture() {
    }

    @Override
    public void refreshUi() {
        updateArgumentsFromCategory();
    }

    @Override
    public void setTabIndex(int index) {
        onPanelChanged(index);
    }

    @Override
    public void setFilterIndex(int index) {
        updateFunStickerCount(index);
    }

    @Override
    public boolean isSponsoredMode() {
        return isFullTransparentPanel();
    }

    @Override
    public boolean isLiveMode() {
        return !isLowLatency();
    }
}
