/*
 * Supplies FaceHighlightPanel's SKU panel callback, which sends the FaceHighlight feature page
 * view. panel.super() binds the inner SkuPanelCallback to that panel as its enclosing instance.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class FaceHighlightSkuListener extends MultiBrandBasePanel.SkuPanelCallback {
    private final FaceHighlightPanel panel;

    public FaceHighlightSkuListener(final FaceHighlightPanel panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void reportFeatureEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceHighlight).send();
    }
}
