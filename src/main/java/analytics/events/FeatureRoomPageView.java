/*
 * Records a feature-room page view (version 25), storing the feature's name under FeatureName.
 * eventFeature must be non-null.
 */
package analytics.events;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class FeatureRoomPageView extends AnalyticsEvent {
    public FeatureRoomPageView(YMKFeatures.EventFeature eventFeature) {
        super("YMK_PageView_FeatureRoom");

        final Map<String, String> params = new HashMap<>();
        params.put("FeatureName", eventFeature.getFeatureName());
        params.put("ver", "25");

        storeParams(params);
    }
}
