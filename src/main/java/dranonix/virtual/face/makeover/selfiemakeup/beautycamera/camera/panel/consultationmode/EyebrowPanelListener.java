/*
 * Connects the eyebrow panel's sku callbacks as an inner PanelListener bound to that panel,
 * reporting page views as the Eyebrows feature-room event.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class EyebrowPanelListener extends CameraPatternPalettePanel.PanelListener {

    public EyebrowPanelListener(final OneBrandEyebrowPanel outer) {
        outer.super();
    }

    @Override
    public void logPageView() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyebrows).send();
    }
}
