/*
 * Exposes the foundation panel's SKU unit to the editing session and reports a foundation feature
 * page view.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.foundation;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import app.editing.session.EditingSessionPanel;

import analytics.events.FeatureRoomPageView;

public class FoundationPanelBridge extends EditingSessionPanel.SkuPanelAdapter {
    public final FaceFoundationPanel panel;

    public FoundationPanelBridge(FaceFoundationPanel panel) {
        // SkuPanelAdapter is an inner class of EditingSessionPanel, so the panel is its enclosing
        // instance.
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onFeatureRoomViewed() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.Foundation).logEvent();
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return panel.skuPanel;
    }
}
