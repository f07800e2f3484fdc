/*
 * Records a click on the live camera brand list with the feature name and version tag 5. When
 * products are present, it adds a vendor_customer summary joined from the two guid maps.
 */
package analytics.events;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

public class LiveCamBrandListClick extends AnalyticsEvent {

    public LiveCamBrandListClick(Map<String, Integer> itemGuidMap,
                                 Map<String, String> skuGuidMap,
                                 YMKFeatures.EventFeature feature) {
        super("YMK_Click_LiveCam_Brand_List");

        Map<String, String> params = new HashMap<>();
        // The join is delegated to BrandProductEvent, so the string format is defined there; a
        // null or empty result drops the key.
        String ven_cus = LiveCamBrandProductEvent.joinVendorCustomer(itemGuidMap, skuGuidMap);
        if (ven_cus != null && !ven_cus.isEmpty()) {
            params.put("vendor_customer", ven_cus);
        }
        // feature must be non-null, or this call throws.
        params.put("FeatureName", feature.getFeatureName());
        params.put("ver", "5");
        storeParams(params);
    }
}
