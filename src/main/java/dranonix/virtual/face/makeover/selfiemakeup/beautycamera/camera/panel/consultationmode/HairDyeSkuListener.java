/*
 * Supplies HairDyeLivePanel's SKU panel callback, which sends the HairDye feature page view.
 * panel.super() binds the inner SkuPanelCallback to that panel as its enclosing instance.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class HairDyeSkuListener extends MultiBrandBasePanel.SkuPanelCallback {
    private final HairDyeLivePanel panel;

    public HairDyeSkuListener(final HairDyeLivePanel panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void reportFeatureEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.HairDye).send();
    }
}
