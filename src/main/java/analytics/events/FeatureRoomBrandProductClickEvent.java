/*
 * Records a click on a brand product in a feature room as YMK_Click_FeatureRoom_Brand_Product,
 * version 1. A Builder seeded with the feature name gathers the SKU GUID, a two-colors marker and
 * a vendor_customer summary. send builds the event, which copies those entries over the base
 * parameters, and logs it. joinVendorCustomers turns the vendor counts and customer ids into that
 * single summary string.
 */
package analytics.events;

import androidx.annotation.NonNull;

import com.pf.ymk.model.YMKFeatures;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

public final class FeatureRoomBrandProductClickEvent extends AnalyticsEvent {

    /**
     * <pre>
     *      <b>Event Name:</b>      {@code YMK_Click_FeatureRoom_Brand_Product}
     *
     *      <b>Version:</b>         {@code 1}
     *
     *      <b>Parameters:</b>
     *
     *      <li>{@code sku_guid},                   "Perfect Style",            Perfect Style SkuGuid</li>
     *      <li>{@code vendor_customer},            "VENDOR^1:2",               Vendor GUIDs with their customer ids and counts.</li>
     *      <li>{@code FeatureName},                "FaceBlush",                Which feature this page represents.</li>
     * </pre>
     */
    public FeatureRoomBrandProductClickEvent(Builder builder) {
        super("YMK_Click_FeatureRoom_Brand_Product", "1");

        final Map<String, String> params = createBaseParams();
        params.putAll(Builder.paramsOf(builder));
        storeParams(params);
    }

    public final static class Builder {
        /**
         * Kept so that markTwoColors builds its key from the same name that was stored under
         * FeatureName.
         */
        public final String featureName;
        public final Map<String, String> params = Collections.synchronizedMap(new HashMap<String, String>());

        public Builder(@NonNull YMKFeatures.EventFeature eventFeature) {
            featureName = eventFeature.getFeatureName();
            params.put("FeatureName", featureName);
        }

        /**
         * Key and value are the same text, so FaceBlush gives
         * FaceBlush_twocolors=FaceBlush_twocolors.
         */
        public Builder markTwoColors() {
            params.put(featureName + "_twocolors", featureName + "_twocolors");
            return this;
        }

        public Builder setVendorCustomers(Map<String, Integer> proVendorGuids,
                                          Map<String, String> proId2CustomerId) {
            String vendorCustomer = FeatureRoomBrandProductClickEvent.buildVendorCustomer(proVendorGuids, proId2CustomerId);
            // The join below never returns null, so only the empty case is skipped. A null map or
            // no vendors leaves vendor_customer out.
            if (!vendorCustomer.isEmpty()) {
                params.put("vendor_customer", vendorCustomer);
            }
            return this;
        }

        public Builder setSkuGuid(String skuGuid) {
            params.put("sku_guid", skuGuid);
            return this;
        }

        public void send() {
            final AnalyticsEvent event = new FeatureRoomBrandProductClickEvent(this);
            event.logEvent();
        }

        public static Map paramsOf(Builder builder) {
            return builder.params;
        }
    }

    /**
     * Delegates unchanged to joinVendorCustomers below.
     */
    public static String buildVendorCustomer(Map<String, Integer> proVendorGuids,
                                             Map<String, String> proId2CustomerId) {
        return joinVendorCustomers(proVendorGuids, proId2CustomerId);
    }

    @NonNull
    public static String joinVendorCustomers(Map<String, Integer> vendorGuidMap,
                                             Map<String, String> customerGuidMap) {
        StringBuilder builder = new StringBuilder();

        // If either map is null, the result is "" rather than null.
        if (vendorGuidMap == null || customerGuidMap == null) {
            return builder.toString();
        }

        for (Map.Entry<String, Integer> entry : vendorGuidMap.entrySet()) {
            final String vendorGuid = entry.getKey();
            final Integer count = entry.getValue();

            // A separator goes before every entry except the first, so entries are joined by ", "
            // with none at either end.
            if (builder.length() > 0) {
                builder.append(", ");
            }

            // A vendor with no customer id appends the text "null", so V1 with count 2 gives
            // "V1^null:2". A null count is written the same way.
            final String customerGuid = customerGuidMap.get(vendorGuid);

            // Each entry has the form vendor^customer:count. For example, {V1=2, V2=1} with
            // {V1=C1, V2=C2} gives "V1^C1:2, V2^C2:1", in the vendor map's iteration order.
            builder.append(vendorGuid)
                    .append("^")
                    .append(customerGuid)
                    .append(":")
                    .append(count);
        }

        return builder.toString();
    }
}
