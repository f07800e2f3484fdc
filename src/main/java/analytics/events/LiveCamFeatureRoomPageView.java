/*
 * Records a live-cam feature-room page view (version 4). The value comes from
 * getLiveCamFeatureName, not getFeatureName, and is stored under the lowercase key feature_name.
 */
package analytics.events;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class LiveCamFeatureRoomPageView extends AnalyticsEvent {
    public LiveCamFeatureRoomPageView(YMKFeatures.EventFeature eventFeature) {
        super("YMK_LiveCam_PageView_FeatureRoom");

        final Map<String, String> params = new HashMap<>();
        params.put("feature_name", eventFeature.getLiveCamFeatureName());
        params.put("ver", "4");

        storeParams(params);
    }

    /** Sends the page view (logEvent). */
    public void logView() {
        logEvent();
    }
}
