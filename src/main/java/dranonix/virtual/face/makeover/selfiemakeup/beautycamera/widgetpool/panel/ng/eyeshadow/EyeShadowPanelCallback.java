/*
 * Connects the eye shadow panel to the editing session's SKU panel callbacks: it supplies the
 * panel's SKU unit as the primary panel and logs a feature page view when the eye shadow feature
 * is opened.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.eyeshadow;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.FeatureRoomPageView;

import app.editing.session.EditingSessionPanel;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

public class EyeShadowPanelCallback extends EditingSessionPanel.SkuPanelAdapter {
    public final EyeShadowPanel panel;

    public EyeShadowPanelCallback(EyeShadowPanel panel) {
        // The base adapter is an inner class of the panel's base class.
        panel.super();
        this.panel = panel;
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return EyeShadowPanel.getSkuUnit(panel);
    }

    /**
     * Intentionally empty: hiding the panel needs no cleanup or logging here.
     */
    @Override
    public void onPanelHidden() {
    }

    @Override
    public void onFeatureRoomViewed() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.EyeShadow).logEvent();
    }

}
