/*
 * Records a live camera brand-icon tap with the SKU guid, the feature's name and version tag 5.
 */
package analytics.events;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

public class LiveCamBrandIconClick extends AnalyticsEvent {

    public LiveCamBrandIconClick(String skuGuid, YMKFeatures.EventFeature feature) {
        super("YMK_Click_LiveCam_Brand_Icon");

        Map<String, String> params = new HashMap<>();
        // A null guid falls back to a fixed label, as in the hair camera icon event.
        params.put("sku_guid", skuGuid != null ? skuGuid : "Perfect Style");
        // feature must be non-null, or this call throws.
        params.put("FeatureName", feature.getFeatureName());
        params.put("ver", "5");
        storeParams(params);
    }
}
