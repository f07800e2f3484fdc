/*
 * Supplies the eyeliner panel's SKU panel callbacks: it sends a FeatureRoomPageView when the room
 * is shown, does nothing when it is hidden, and hands out the panel's SKU unit.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeliner;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import analytics.events.FeatureRoomPageView;

import app.editing.session.EditingSessionPanel;

public class EyelinerPanelListener extends EditingSessionPanel.SkuPanelAdapter {
    public final EyelinerPanel panel;

    public EyelinerPanelListener(EyelinerPanel panel) {
        // The qualified super call makes the given panel the enclosing instance of this inner
        // adapter.
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onFeatureRoomViewed() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.EyeLiner).logEvent();
    }

    @Override
    public void onPanelHidden() {

    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return panel.skuUnit;
    }
}
