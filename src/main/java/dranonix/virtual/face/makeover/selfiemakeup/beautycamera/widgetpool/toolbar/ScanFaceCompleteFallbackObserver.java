/*
 * Handles a deferred panel entry when EnterPanelConsumer had no template, url or mode source and
 * the scan was not ready. It unregisters itself on the first state change, so it runs only once.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;

public class ScanFaceCompleteFallbackObserver implements EditViewActivity.ImageStateListener {

  public final EnterPanelConsumer consumer;

  public ScanFaceCompleteFallbackObserver(EnterPanelConsumer consumer) {
    this.consumer = consumer;
  }

  @Override
  public void onImageStateChanged(ImageStateInfo stateInfo, boolean hasSkinMask) {
    consumer.activity.removeImageStateListener(this);
    // With a null state the eye loader is closed and no panel is shown.
    if (stateInfo == null) {
      consumer.faceSetup.eyeLoader.close();
      Log.g("MakeupMenuBottomToolbar_#141656", "enterPanel()::ScanFaceCompleteObserver::return 2");
      return;
    }
    // Lip stick on mouth is the default only when neither a look nor an NFT is pending.
    if (!MakeupMenuBottomToolbar.hasLookPending(consumer.toolbar, consumer.activity)
        && !MakeupMenuBottomToolbar.hasNftPending(consumer.toolbar, consumer.activity)) {
      consumer.toolbar.applyMakeupMode(MakeupMode.MOUTH, BeautyMode.LIP_STICK);
    } else {
      MakeupMenuBottomToolbar.showCurrentPanel(consumer.toolbar);
    }
  }
}
