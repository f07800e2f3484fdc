/*
 * Sku panel callback for the background panel: it has no primary SKU panel and does nothing when
 * shown, and it sends a Background feature page-view event when the feature is used.
 */
package app.background;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import analytics.events.FeatureRoomPageView;

import app.editing.session.EditingSessionPanel;

public class SkuPanelCallback extends EditingSessionPanel.SkuPanelAdapter {
    public final BackgroundPanel backgroundPanel;

    public SkuPanelCallback(BackgroundPanel backgroundPanel) {
        // SkuPanelAdapter is an inner class of EditingSessionPanel, so it has to be constructed
        // with the panel as its enclosing instance.
        backgroundPanel.super();
        this.backgroundPanel = backgroundPanel;
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return null;
    }

    @Override
    public void onPanelShown() {
    }

    @Override
    public void onFeatureUsed() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.Background).send();
    }
}
