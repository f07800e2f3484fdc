/*
 * Connects FaceContourPanel to the editing session: it logs the face contour pattern page view
 * when the panel opens and exposes the panel's SKU unit as the primary one.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.facecontour;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.FeatureRoomPageView;

import app.editing.session.EditingSessionPanel.SkuPanelAdapter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

public class FaceContourPanelCallback extends SkuPanelAdapter {
    public final FaceContourPanel panel;

    public FaceContourPanelCallback(FaceContourPanel panel) {
        // SkuPanelAdapter is an inner class, so its constructor must be called with the panel as
        // the enclosing instance.
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onFeatureRoomViewed() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.FaceContourPattern).logEvent();
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return panel.skuUnit;
    }
}
