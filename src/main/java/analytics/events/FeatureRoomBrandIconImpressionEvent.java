/*
 * Logs a feature-room brand-icon impression (version 9) from a SKU GUID and a feature, building
 * the parameter map here and passing it to storeParams once.
 */
package analytics.events;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class FeatureRoomBrandIconImpressionEvent extends AnalyticsEvent {
    public FeatureRoomBrandIconImpressionEvent(String skuGuid, YMKFeatures.EventFeature eventFeature) {
        super("YMK_Impression_FeatureRoom_Brand_Icon");

        Map<String, String> params = new HashMap<>();
        // The constant-first equalsIgnoreCase keeps a null skuGuid out of this branch. For
        // example, "PERFECT" with LipColor records perfect_icon="perfect", and every other case
        // records sku_guid, with null shown as "Perfect Style".
        if ("Perfect".equalsIgnoreCase(skuGuid)
                && eventFeature == YMKFeatures.EventFeature.LipColor) {
            params.put("perfect_icon", skuGuid.toLowerCase());
        } else {
            params.put("sku_guid", skuGuid == null ? "Perfect Style" : skuGuid);
        }

        // eventFeature must be non-null, because getFeatureName is called on it unconditionally.
        params.put("FeatureName", eventFeature.getFeatureName());
        params.put("ver", "9");

        storeParams(params);
    }
}
