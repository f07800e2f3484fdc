/*
 * Feature listener owned by an EyeColorLivePanel, created through that panel's inner-class
 * constructor; its one behavior sends a live-camera feature page view for eye color.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import analytics.events.LiveCamFeatureRoomPageView;

import com.pf.ymk.model.YMKFeatures;

public class EyeColorFeatureListener extends CameraPatternPalettePanel.BaseFeatureListener {
    public final EyeColorLivePanel panel;

    public EyeColorFeatureListener(final EyeColorLivePanel panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void logFeatureEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeColor).send();
    }
}
