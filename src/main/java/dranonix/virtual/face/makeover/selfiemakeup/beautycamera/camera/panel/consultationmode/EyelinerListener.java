/*
 * Reports a live-camera feature-room page view for eyeliner whenever onEvent fires. panel.super()
 * binds the panel as the enclosing instance that SkuEventListener, an inner class of
 * PaletteSkuPanel, requires.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class EyelinerListener extends PaletteSkuPanel.SkuEventListener {
    public final EyelinerPanel owner;

    public EyelinerListener(EyelinerPanel panel) {
        panel.super();
        this.owner = panel;
    }

    @Override
    public void onEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeLiner).logEvent();
    }
}
