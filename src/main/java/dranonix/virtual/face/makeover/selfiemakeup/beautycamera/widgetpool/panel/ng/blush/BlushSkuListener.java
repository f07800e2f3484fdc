/*
 * Connects the blush panel to the base panel's SKU handling: it returns the panel's skuPanel, read
 * at call time, and sends a blush feature page-view event each time the SKU panel shows; hiding
 * does nothing. panel.super() binds the inner base class to this panel.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.blush;

import com.pf.ymk.model.YMKFeatures;

import app.editing.session.EditingSessionPanel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import analytics.events.FeatureRoomPageView;

public class BlushSkuListener extends EditingSessionPanel.SkuPanelAdapter {
    public final BlushPanel panel;

    public BlushSkuListener(BlushPanel panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return panel.skuPanel;
    }

    @Override
    public void onFeatureRoomViewed() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.Blush).logEvent();
    }

    @Override
    public void onPanelHidden() {

    }
}
