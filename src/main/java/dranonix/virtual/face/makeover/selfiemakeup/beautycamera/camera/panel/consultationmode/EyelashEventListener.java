/*
 * Listener for the mascara panel that sends an Eyelashes page-view event.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class EyelashEventListener extends MultiBrandBasePanel.SkuPanelCallback {

    private final MascaraPanel2 panel;

    public EyelashEventListener(MascaraPanel2 panel) {
        // SkuPanelCallback is an inner class of MultiBrandBasePanel, so its constructor needs the
        // panel as the enclosing instance.
        panel.super();
        this.panel = panel;
    }

    @Override
    public void sendPageViewEvent() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyelashes).send();
    }
}
