/*
 * Records a live-cam brand-list impression (version 5) for one feature, summarizing vendor GUID
 * counts and customer ids in a vendor_customer string built by FeatureRoomBrandProductClickEvent.joinVendorCustomers.
 */
package analytics.events;

import com.pf.ymk.model.YMKFeatures;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public class LiveCamBrandListEvent extends AnalyticsEvent {
    public LiveCamBrandListEvent(Map<String, Integer> proVendorGuids,
                                 Map<String, String> proId2CustomerId,
                                 YMKFeatures.EventFeature eventFeature) {
        super("YMK_Impression_LiveCam_Brand_List");

        final Map<String, String> params = new HashMap<>();

        String vendorCustomer = FeatureRoomBrandProductClickEvent.joinVendorCustomers(proVendorGuids, proId2CustomerId);
        // The key is left out entirely when the joined string is null or empty.
        if (vendorCustomer != null && !vendorCustomer.isEmpty()) {
            params.put("vendor_customer", vendorCustomer);
        }

        // eventFeature must be non-null, because getFeatureName is called on it unconditionally.
        params.put("FeatureName", eventFeature.getFeatureName());
        params.put("ver", "5");

        storeParams(params);
    }
}
