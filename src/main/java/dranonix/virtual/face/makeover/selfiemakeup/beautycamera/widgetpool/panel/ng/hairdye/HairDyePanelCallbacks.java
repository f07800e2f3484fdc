/*
 * Supplies the hair dye panel's SKU hooks: page views are sent as a HairDye feature-room event,
 * and the SKU unit is read from the owning HairDyePanel.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.hairdye;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

import analytics.events.FeatureRoomPageView;

import app.editing.session.EditingSessionPanel;

public class HairDyePanelCallbacks extends EditingSessionPanel.SkuPanelAdapter {
    public final HairDyePanel hairDyePanel;

    public HairDyePanelCallbacks(HairDyePanel hairDyePanel) {
        // The inner parent class needs an enclosing panel instance, and this panel supplies it.
        hairDyePanel.super();
        this.hairDyePanel = hairDyePanel;
    }

    @Override
    public void onFeatureRoomViewed() {
        new FeatureRoomPageView(YMKFeatures.EventFeature.HairDye).logEvent();
    }

    @Override
    public SkuUnit getPrimaryPanel() {
        return HairDyePanel.getSkuUnit(hairDyePanel);
    }
}
