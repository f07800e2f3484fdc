/*
 * Connects an EyebrowsPanel to the editing session by sending an eyebrows feature-room page view
 * when the panel is shown and by exposing the panel's SKU unit as the primary one.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyebrows;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import analytics.events.FeatureRoomPageView;

import app.editing.session.EditingSessionPanel;

public class PanelBridge extends EditingSessionPanel.SkuPanelAdapter {
    private final EyebrowsPanel panel;

    public PanelBridge(EyebrowsPanel eyebrowsPanel) {
        // The base adapter is an inner class of the panel
        eyebrowsPanel.super();
        this.panel = eyebrowsPanel;
    }

    @Override
    public void onPanelShown() {
        // A new event is built and sent on every show.
        new FeatureRoomPageView(YMKFeatures.EventFeature.Eyebrows).logEvent();
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        // Fetched through the static accessor on each call, not cached.
        return EyebrowsPanel.getSkuUnit(this.panel);
    }
}
