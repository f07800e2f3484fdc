/*
 * Page-view action used as the eyebrow panel's SKU panel listener; applyEyebrowFeature sends an
 * Eyebrows feature-room page-view event.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class EyebrowFeatureAction extends MultiBrandBasePanel.SkuPanelCallback {
    public final MultiBrandEyebrowPanel panel;

    public EyebrowFeatureAction(MultiBrandEyebrowPanel paramMultiBrandEyebrowPanel) {
        // SkuPanelCallback is an inner class of MultiBrandBasePanel, so the panel is used as its
        // enclosing instance.
        paramMultiBrandEyebrowPanel.super();
        this.panel = paramMultiBrandEyebrowPanel;

    }

    @Override
    public void applyEyebrowFeature() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyebrows).send();

    }
}
