/*
 * Records a hair-cam brand-list impression (version 2), summarizing vendor GUID counts and their
 * customer ids in one vendor_customer string built by FeatureRoomBrandProductClickEvent.joinVendorCustomers.
 */
package analytics.events;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class HairCamBrandListEvent extends AnalyticsEvent {
    public HairCamBrandListEvent(Map<String, Integer> proVendorGuids,
                                 Map<String, String> proId2CustomerId) {
        super("YMK_Impression_HairCam_Brand_List");

        final Map<String, String> params = new HashMap<>();

        String vendorCustomer = FeatureRoomBrandProductClickEvent.joinVendorCustomers(proVendorGuids, proId2CustomerId);
        // The key is left out entirely when the joined string is null or empty.
        if (vendorCustomer != null && !vendorCustomer.isEmpty()) {
            params.put("vendor_customer", vendorCustomer);
        }

        params.put("ver", "2");

        storeParams(params);
    }
}
