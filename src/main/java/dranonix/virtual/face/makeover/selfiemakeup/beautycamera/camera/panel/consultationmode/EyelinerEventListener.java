/*
 * Sends a feature-room page-view event for eyeliner. The callback is built as an inner
 * SkuPanelCallback of the eyeliner panel passed in.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import analytics.events.LiveCamFeatureRoomPageView;

import com.pf.ymk.model.YMKFeatures;

public class EyelinerEventListener extends MultiBrandBasePanel.SkuPanelCallback {

    public EyelinerEventListener(ConsultationEyelinerPanel consultationEyelinerPanel) {
        consultationEyelinerPanel.super();
    }

    @Override
    public void sendFeatureRoomEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeLiner).send();
    }
}
