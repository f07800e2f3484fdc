/*
 * Sends a feature-room page-view event for false eyelashes. The callback is built as an inner
 * SkuPanelCallback of the eyelashes panel passed in.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import analytics.events.LiveCamFeatureRoomPageView;

import com.pf.ymk.model.YMKFeatures;

public class EyelashesEventListener extends MultiBrandBasePanel.SkuPanelCallback {

    public EyelashesEventListener(ConsultationEyelashesPanel consultationEyelashesPanel) {
        consultationEyelashesPanel.super();
    }

    @Override
    public void sendFeatureRoomEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FakeEyelashes).send();
    }
}
