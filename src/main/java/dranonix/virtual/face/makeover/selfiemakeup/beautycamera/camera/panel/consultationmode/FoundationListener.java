/*
 * Reports a live-camera feature-room page view for foundation whenever onEvent fires.
 * panel.super() binds the panel as the enclosing instance that the inner SkuEventListener class
 * requires.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class FoundationListener extends PaletteSkuPanel.SkuEventListener {
    public final OneBrandFoundationPanel owner;

    public FoundationListener(OneBrandFoundationPanel panel) {
        panel.super();
        this.owner = panel;
    }

    @Override
    public void onEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Foundation).logEvent();
    }
}
