/*
 * Supplies FoundationPanel's SKU panel callback, which sends the Foundation feature page view.
 * panel.super() binds the inner SkuPanelCallback to that panel as its enclosing instance.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class FoundationSkuListener extends MultiBrandBasePanel.SkuPanelCallback {
    private final FoundationPanel panel;

    public FoundationSkuListener(final FoundationPanel panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void reportFeatureEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Foundation).send();
    }
}
