/*
 * Reports a live-camera feature-room page view for lip color whenever onEvent fires. panel.super()
 * binds the panel as the enclosing instance that the inner SkuEventListener class requires.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class LipstickListener extends PaletteSkuPanel.SkuEventListener {
    public final LipstickPanel owner;

    public LipstickListener(LipstickPanel panel) {
        panel.super();
        this.owner = panel;
    }

    @Override
    public void onEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.LipColor).logEvent();
    }
}
