/*
 * SKU panel callback bound to a given contour panel through outer.super(). Its only addition is
 * sending a feature-room page view for the face-contour pattern feature.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import analytics.events.LiveCamFeatureRoomPageView;

import com.pf.ymk.model.YMKFeatures;

public class ContourPanelListener extends MultiBrandBasePanel.SkuPanelCallback {
    public ContourPanelListener(ContourConsultationPanel outer) {
        outer.super();
    }

    @Override
    public void logPageView() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceContourPattern).send();
    }
}
