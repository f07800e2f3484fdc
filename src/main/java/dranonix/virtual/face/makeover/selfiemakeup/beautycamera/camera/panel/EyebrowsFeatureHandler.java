/*
 * Logs an Eyebrows feature page-view event when openEyebrowsFeature is called; the constructor
 * binds this listener to the given panel as its enclosing instance.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class EyebrowsFeatureHandler extends CameraBasePanel.SkuPanelListener {

    public EyebrowsFeatureHandler(EyebrowMakeupPanel panel) {
        panel.super();
    }

    @Override
    public void onFeatureRoomViewed() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Eyebrows).logEvent();
    }
}
