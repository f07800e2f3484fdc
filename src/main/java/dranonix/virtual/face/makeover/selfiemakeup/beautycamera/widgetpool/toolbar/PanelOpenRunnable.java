/*
 * Moves the editor into the looks panel, or into the NFT panel when callback.isNft is set, and
 * then runs the optional finish callback. It clears the feature panel, sets StatusManager to LOOKS
 * or NFT with an UNDEFINED beauty mode, and switches the toolbar panel. For NFT only, it also
 * opens that panel with the callback's target type.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import com.torletro.youcammakeup.kernelctrl.status.StatusManager;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;
import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKFeatureRoomOperationEvent;

public class PanelOpenRunnable implements Runnable {
  public final EnterPanelCallback callback;

  public PanelOpenRunnable(EnterPanelCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.activity.removeFeaturePanel();
    StatusManager.getInstance().setCurrentMakeupMode(callback.isNft ? MakeupMode.NFT : MakeupMode.LOOKS, true);
    StatusManager.getInstance().setCurrentBeautyMode(BeautyMode.UNDEFINED);
    MakeupMenuBottomToolbar.switchPanel(callback.toolbar, callback.isNft ? MakeupMenuBottomToolbar.PanelType.NFT : MakeupMenuBottomToolbar.PanelType.LOOK);
    if (callback.isNft) {
      MakeupMenuBottomToolbar.openPanelWith(callback.toolbar, EnterPanelCallback.nftIndexOf(callback));
    }
    // The Looks feature name is logged for both looks and NFT entry.
    YMKFeatureRoomOperationEvent.setFeatureName(YMKFeatures.EventFeature.Looks.getName());
    if (MakeupMenuBottomToolbar.isPanelOpen(callback.toolbar)) {
      MakeupMenuBottomToolbar.setPanelOpen(callback.toolbar, false);
    }
    if (callback.onFinished != null) {
      callback.onFinished.run();
    }
  }
}
