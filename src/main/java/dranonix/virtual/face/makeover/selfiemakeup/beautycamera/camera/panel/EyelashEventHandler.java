/*
 * Listens to the eyelash sku panel and logs an eyelashes feature-room page view each time the
 * feature opens.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class EyelashEventHandler extends CameraBasePanel.SkuPanelListener {

    public EyelashEventHandler(EyelashPanel eyelashPanel) {
        // Qualified super call that makes eyelashPanel the enclosing instance of the inner
        // listener.
        eyelashPanel.super();
    }

    @Override
    public void onFeatureRoomViewed() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyelashes).logView();
    }
}
