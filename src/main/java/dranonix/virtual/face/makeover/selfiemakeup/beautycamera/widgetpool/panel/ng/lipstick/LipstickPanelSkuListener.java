/*
 * Connects the lipstick panel to the shared SKU panel: it returns the panel's skuUnit, read at call
 * time, and logs the feature room page view of the tab shown (lip art or lip colour).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.lipstick;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.FeatureRoomPageView;
import app.editing.session.EditingSessionPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

public class LipstickPanelSkuListener extends EditingSessionPanel.SkuPanelAdapter {
    public final LipstickPanel panel;

    public LipstickPanelSkuListener(LipstickPanel panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return panel.skuUnit;
    }

    @Override
    public void onFeatureRoomViewed() {
        new FeatureRoomPageView(panel.getCurrentTabCategory() == LipstickPanel.TabCategory.LIP_ART
                ? YMKFeatures.EventFeature.LipArt : YMKFeatures.EventFeature.LipColor).logEvent();
    }
}
