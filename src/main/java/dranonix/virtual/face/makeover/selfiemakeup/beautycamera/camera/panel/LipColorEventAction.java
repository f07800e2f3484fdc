/*
 * Sends the lip color feature page-view event when the SKU panel reports it is shown; the
 * constructor binds the listener to a CameraLipstickPanel as its enclosing instance.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class LipColorEventAction extends CameraBasePanel.SkuPanelListener {

    public LipColorEventAction(CameraLipstickPanel panel) {
        panel.super();
    }

    @Override
    public void onFeatureRoomViewed() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.LipColor).send();
    }
}
