/*
 * SKU panel callback bound to a given eye-color panel through outer.super(). Its only addition is
 * sending a feature-room page view for the eye-color feature.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import analytics.events.LiveCamFeatureRoomPageView;

import com.pf.ymk.model.YMKFeatures;

public class EyeColorPanelListener extends MultiBrandBasePanel.SkuPanelCallback {
    public EyeColorPanelListener(EyeColorConsultationPanel outer) {
        outer.super();
    }

    @Override
    public void logPageView() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeColor).send();
    }
}
