/*
 * Connects the eye-color panel to the shared sku panel: it logs the eye-color feature page view
 * and returns the panel's current skuUnit on each call.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyecolor;

import analytics.events.FeatureRoomPageView;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import app.editing.session.EditingSessionPanel;

public class EyeColorSkuListener extends EditingSessionPanel.SkuPanelAdapter {
    public final EyeColorPanel owner;

    public EyeColorSkuListener(EyeColorPanel panel) {
        // The superclass is an inner class of EditingSessionPanel, so it must be bound to the
        // owning panel instance.
        panel.super();
        owner = panel;
    }

    @Override
    public void onFeatureRoomViewed() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.EyeColor).logEvent();
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return EyeColorPanel.skuUnitOf(owner);
    }
}
