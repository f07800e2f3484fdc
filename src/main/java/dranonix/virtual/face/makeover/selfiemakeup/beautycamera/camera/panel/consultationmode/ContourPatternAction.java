/*
 * Pattern action for the contour panel: it binds the panel as enclosing instance of the inner
 * PatternAction class and, on onAction, sends a FaceContourPattern feature-room page view event.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class ContourPatternAction extends CameraPatternPalettePanel.PatternAction {
    public final ContourPanel panel;

    public ContourPatternAction(ContourPanel panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onAction() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceContourPattern).send();
    }
}
