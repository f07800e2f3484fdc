/*
 * Records a click on the hair camera brand list, summarising the listed products as one
 * vendor_customer string and tagging the version as 2.
 */
package analytics.events;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

public class HairCamBrandListClick extends AnalyticsEvent {

    public HairCamBrandListClick(Map<String, Integer> itemGuidMap,
                                 Map<String, String> skuGuidMap) {
        super("YMK_Click_HairCam_Brand_List");

        Map<String, String> params = new HashMap<>();
        String ven_cus = LiveCamBrandProductEvent.joinVendorCustomer(itemGuidMap, skuGuidMap);
        // The key is left out when the joined string is null or empty, rather than sent blank.
        if (ven_cus != null && !ven_cus.isEmpty()) {
            params.put("vendor_customer", ven_cus);
        }
        params.put("ver", "2");
        storeParams(params);
    }
}
