/*
 * Connects the hair dye panel to the base FeatureListener as an inner instance of that panel, and
 * logs a HairDye LiveCamFeatureRoomPageView each time the page is shown.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode;

import com.pf.ymk.model.YMKFeatures;

import analytics.events.LiveCamFeatureRoomPageView;

public class HairDyeFeatureListener extends OneBrandBasePanel.FeatureListener {
    public final HairDyeLivePanel2 panel;

    public HairDyeFeatureListener(final HairDyeLivePanel2 panel) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public void onPageShown() {
        new LiveCamFeatureRoomPageView(YMKFeatures.EventFeature.HairDye).log();
    }
}
