/*
 * Builds the hair camera brand-icon click event, carrying the tapped SKU guid and a fixed version
 * tag of 2.
 */
package analytics.events;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.util.HashMap;
import java.util.Map;

public class HairCamBrandIconClick extends AnalyticsEvent {

    public HairCamBrandIconClick(String skuGuid) {
        super("YMK_Click_HairCam_Brand_Icon");

        Map<String, String> params = new HashMap<>();
        // A null guid is replaced by a fixed fallback label, so sku_guid always has a value.
        params.put("sku_guid", skuGuid != null ? skuGuid : "Perfect Style");
        params.put("ver", "2");
        storeParams(params);
    }
}
