/*
 * Logs a live-cam brand-icon impression (version 6) from a SKU GUID and a feature, building the
 * parameter map here and passing it to storeParams once.
 */
package analytics.events;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class LiveCamBrandIconImpressionEvent extends AnalyticsEvent {
    public LiveCamBrandIconImpressionEvent(String skuGuid, YMKFeatures.EventFeature eventFeature) {
        super("YMK_Impression_LiveCam_Brand_Icon");

        final Map<String, String> params = new HashMap<>();
        // The constant-first equalsIgnoreCase keeps a null skuGuid out of this branch. For
        // example, "Perfect" with LipColor records perfect_icon="perfect", and everything else
        // records sku_guid, with null shown as "Perfect Style".
        if ("Perfect".equalsIgnoreCase(skuGuid)
                && eventFeature == YMKFeatures.EventFeature.LipColor) {
            params.put("perfect_icon", skuGuid.toLowerCase());
        } else {
            params.put("sku_guid", skuGuid == null ? "Perfect Style" : skuGuid);
        }
        params.put("FeatureName", eventFeature.getFeatureName());
        params.put("ver", "6");

        storeParams(params);
    }
}
