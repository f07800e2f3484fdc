/*
 * Records a feature-room brand-icon click (version 8), storing the SKU GUID, or "Perfect Style"
 * when it is null, together with the feature name.
 */
package analytics.events;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class FeatureRoomBrandIconClickEvent extends AnalyticsEvent {
    public FeatureRoomBrandIconClickEvent(String skuGuid, YMKFeatures.EventFeature eventFeature) {
        super("YMK_Click_FeatureRoom_Brand_Icon");

        final Map<String, String> params = new HashMap<>();
        // Unlike the impression events, a click never takes a perfect_icon branch.
        params.put("sku_guid", skuGuid == null ? "Perfect Style" : skuGuid);
        params.put("FeatureName", eventFeature.getFeatureName());
        params.put("ver", "8");

        storeParams(params);
    }
}
