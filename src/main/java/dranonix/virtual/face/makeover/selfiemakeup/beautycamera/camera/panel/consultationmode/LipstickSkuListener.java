/*
 * Supplies LipstickPanel2's SKU panel callback, which sends the LipColor feature page view.
 * panel.super() binds the inner SkuPanelCallback to that panel as its enclosing instance.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class LipstickSkuListener extends MultiBrandBasePanel.SkuPanelCallback {
    private final LipstickPanel2 panel;

    public LipstickSkuListener(final LipstickPanel2 panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void reportFeatureEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.LipColor).send();
    }
}
