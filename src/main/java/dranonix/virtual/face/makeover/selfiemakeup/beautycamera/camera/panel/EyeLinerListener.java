/*
 * Default sku panel listener for the eyeliner panel; each time the page is shown, it sends a
 * live-cam feature page-view event for EyeLiner.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class EyeLinerListener extends CameraBasePanel.SkuPanelListener {

    public EyeLinerListener(EyeLinerPanel panel) {
        // The panel becomes the enclosing instance of the inner base listener.
        panel.super();
    }

    @Override
    public void onFeatureRoomViewed() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.EyeLiner).send();
    }
}
