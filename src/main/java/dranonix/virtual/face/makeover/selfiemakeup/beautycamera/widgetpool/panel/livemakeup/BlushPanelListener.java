/*
 * Listener for the blush panel that logs a live-camera blush page-view event when its action
 * fires.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class BlushPanelListener extends BaseEffectPanel.EffectListener {

    public BlushPanelListener(final BlushPanel blushPanel) {
        // EffectListener is an inner class of BaseEffectPanel, so the qualified super call binds
        // this listener to the given panel instance.
        blushPanel.super();
    }

    @Override
    public void onAction() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.Blush).logEvent();
    }
}
