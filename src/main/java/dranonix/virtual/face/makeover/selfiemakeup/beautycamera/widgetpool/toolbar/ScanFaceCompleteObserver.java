/*
 * Finishes a deferred panel entry from EnterPanelConsumer once the face scan reports its next
 * image state, using the template captured when it was registered. It removes itself on the first
 * callback, so it acts only once.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.toolbar;

import com.torletro.youcammakeup.kernelctrl.status.ImageStateInfo;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.SkuTemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.DownloadUseUtils;

public class ScanFaceCompleteObserver implements EditViewActivity.ImageStateListener {

  public final DownloadUseUtils.UseTemplate template;
  public final EnterPanelConsumer consumer;

  public ScanFaceCompleteObserver(EnterPanelConsumer consumer, DownloadUseUtils.UseTemplate template) {
    this.consumer = consumer;
    this.template = template;
  }

  @Override
  public void onImageStateChanged(ImageStateInfo stateInfo, boolean hasSkinMask) {
    consumer.activity.removeImageStateListener(this);
    // A null state means there is no scan result, so the eye loader is closed and no mode is
    // applied.
    if (stateInfo == null) {
      consumer.faceSetup.eyeLoader.close();
      Log.g("MakeupMenuBottomToolbar_#141656", "enterPanel()::ScanFaceCompleteObserver::return 1");
      return;
    }
    // Same priority as EnterPanelConsumer.accept (template, then url, then modeSource), but it
    // never compares against the current mode and never resolves a url sub-type.
    if (template != null) {
      consumer.toolbar.applyMakeupMode(template.makeupMode, template.beautyMode);
    } else if (consumer.url != null) {
      consumer.toolbar.applyMakeupMode(SkuTemplateUtils.getBeautyMode(consumer.url.type).getMakeupMode(), SkuTemplateUtils.getBeautyMode(consumer.url.type));
    } else {
      consumer.toolbar.applyMakeupMode(consumer.modeSource.getMode().getMakeupMode(), consumer.modeSource.getMode());
    }
  }
}
