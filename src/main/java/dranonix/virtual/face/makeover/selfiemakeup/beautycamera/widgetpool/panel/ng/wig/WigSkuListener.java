/*
 * Connects the wig panel to the shared SKU panel adapter: it supplies the panel's SkuUnit and
 * sends the wig feature page view.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.wig;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import analytics.events.FeatureRoomPageView;

import app.editing.session.EditingSessionPanel;

public class WigSkuListener extends EditingSessionPanel.SkuPanelAdapter {
    private final WigPanel panel;

    public WigSkuListener(final WigPanel panel) {
        // SkuPanelAdapter is an inner class of EditingSessionPanel, so the panel serves as its
        // enclosing instance.
        panel.super();
        this.panel = panel;
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return WigPanel.skuUnitOf(panel);
    }

    @Override
    public void onFeatureRoomViewed() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.Wig).logEvent();
    }
}
