/*
 * Sends a feature-room page-view event for eye shadow. The callback is built as an inner
 * SkuPanelCallback of the eye shadow panel passed in.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import analytics.events.LiveCamFeatureRoomPageView;

import com.pf.ymk.model.YMKFeatures;

public class EyeShadowEventListener extends MultiBrandBasePanel.SkuPanelCallback {

    public EyeShadowEventListener(ConsultationEyeShadowPanel consultationEyeShadowPanel) {
        consultationEyeShadowPanel.super();
    }

    @Override
    public void sendFeatureRoomEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeShadow).send();
    }
}
