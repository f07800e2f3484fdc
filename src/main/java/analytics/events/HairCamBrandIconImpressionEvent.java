/*
 * Records a hair-cam brand-icon impression (version 2), storing the SKU GUID, or "Perfect Style"
 * when the GUID is null.
 */
package analytics.events;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class HairCamBrandIconImpressionEvent extends AnalyticsEvent {
    public HairCamBrandIconImpressionEvent(String skuGuid) {
        super("YMK_Impression_HairCam_Brand_Icon");

        final Map<String, String> params = new HashMap<>();
        params.put("sku_guid", skuGuid == null ? "Perfect Style" : skuGuid);
        params.put("ver", "2");

        storeParams(params);
    }
}
