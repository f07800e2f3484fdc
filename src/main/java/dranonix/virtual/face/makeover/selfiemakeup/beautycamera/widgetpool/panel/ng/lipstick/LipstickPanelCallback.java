/*
 * Connects a LipstickPanel to the editing session's sku-panel callbacks: the primary SkuUnit is
 * read from the panel, and selecting the panel logs a lip art or lip color page view according to
 * the panel's current mode.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import analytics.events.FeatureRoomPageView;

import app.editing.session.EditingSessionPanel;

public class LipstickPanelCallback extends EditingSessionPanel.SkuPanelAdapter {
    private final LipstickPanel lipstickPanel;

    public LipstickPanelCallback(LipstickPanel lipstickPanel) {
        // The superclass is an inner class, so lipstickPanel is supplied as its enclosing
        // instance.
        lipstickPanel.super();
        this.lipstickPanel = lipstickPanel;
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return LipstickPanel.getSkuUnit(lipstickPanel);
    }

    @Override
    public void onFeatureRoomViewed() {
        new FeatureRoomPageView(LipstickPanel.isLipArtMode(lipstickPanel) ? YMKFeatures.EventFeature.LipArt: YMKFeatures.EventFeature.LipColor).logEvent();
    }
}
