/*
 * Pattern action for the blush panel: it binds the panel as enclosing instance of the inner
 * PatternAction class and, on onAction, sends a Blush feature-room page view event.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class BlushFeatureAction extends CameraPatternPalettePanel.PatternAction {

    public final BlushPanel panel;

    public BlushFeatureAction(BlushPanel panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onAction() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Blush).send();
    }
}
