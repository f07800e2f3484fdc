/*
 * Feature listener owned by an EyelashesLivePanel, created through that panel's inner-class
 * constructor; its one behavior sends a live-camera feature page view for eyelashes.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import analytics.events.LiveCamFeatureRoomPageView;

import com.pf.ymk.model.YMKFeatures;

public class EyelashesFeatureListener extends CameraPatternPalettePanel.BaseFeatureListener {
    public final EyelashesLivePanel panel;

    public EyelashesFeatureListener(final EyelashesLivePanel panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void logFeatureEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FakeEyelashes).send();
    }
}
