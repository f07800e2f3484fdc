/*
 * Feature listener owned by an EyeShadowLivePanel, created through that panel's inner-class
 * constructor; its one behavior sends a live-camera feature page view for eye shadow.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import analytics.events.LiveCamFeatureRoomPageView;

import com.pf.ymk.model.YMKFeatures;

public class EyeShadowFeatureListener extends CameraPatternPalettePanel.BaseFeatureListener {
    public final EyeShadowLivePanel panel;

    public EyeShadowFeatureListener(final EyeShadowLivePanel panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void logFeatureEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeShadow).send();
    }
}
