/*
 * Describes the live camera screen that the controllers drive. It exposes the camera controller
 * and shopping cart, and reports live mode, sponsored state, capture and recording state, and the
 * selected tab. It accepts preview and output URIs, mirroring, overlay visibility, try-on
 * toggling, tab and filter indexes, messages and SKU items to apply.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.pf.makeupcam.camera.LiveCameraMakeupHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKLiveCamEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

public interface LiveCameraView {

    LiveCameraMakeupHelper getCameraController();

    /** The engine's effect controller, which an apply request goes to. */
    com.pf.makeupcam.camera.ApplyEffectCtrl getApplyEffectCtrl();

    ShoppingCartWidget getShoppingCart();

    YMKLiveCamEvent.Mode getLiveMode();

    void setPreviewUri(@NonNull Uri uri);

    void setTryOnEnabled(boolean enable);

    void setMirrored(boolean input);

    void setOverlayVisible(boolean visible);

    void applySkuItem(final SkuUnit skuUnit, int version);

    boolean isCapturing();

    void showMessage(CharSequence msg);

    boolean isRecording();

    void takePicture();

    void refreshUi();

    void setTabIndex(int index);

    LiveCategoryCtrl.TabCategory getSelectedTab();

    void setFilterIndex(int index);

    void setOutputUri(@NonNull Uri uri);

    boolean isSponsoredMode();

    boolean isLiveMode();

    void setSkuGuid(String skuGuid);
}
