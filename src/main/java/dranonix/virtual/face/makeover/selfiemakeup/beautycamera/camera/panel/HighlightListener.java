/*
 * Sends a live-cam feature page-view event for FaceHighlight each time the highlight panel's sku
 * page is shown; the panel is its enclosing instance.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class HighlightListener extends CameraBasePanel.SkuPanelListener {

    public HighlightListener(HighlightPanel panel) {
        panel.super();
    }

    @Override
    public void onFeatureRoomViewed() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.FaceHighlight).send();
    }
}
