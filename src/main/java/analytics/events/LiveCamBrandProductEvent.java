/*
 * Builds the live camera brand product click event. The Builder is created for one feature,
 * records its name, and reuses that name as the prefix of the two-colour flag. It collects
 * optional vendor, SKU and two-colour entries in a synchronized map. send constructs the event,
 * which lays those entries over the base parameters and stores them before logging.
 */
package analytics.events;

import androidx.annotation.NonNull;

import com.pf.ymk.model.YMKFeatures;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LiveCamBrandProductEvent extends AnalyticsEvent {

    public static final class Builder {
        @NonNull
        private final Map<String, String> params = Collections.synchronizedMap(new HashMap<>());

        /**
         * Kept so setTwoColors can build its key, since the feature object itself is not retained.
         */
        private final String featureName;

        public Builder(@NonNull final YMKFeatures.EventFeature feature) {
            featureName = feature.getFeatureName();
            params.put("FeatureName", featureName);
        }

        public Builder setVendorCustomer(final Map<String, Integer> skuGuidMap,
                                         final Map<String, String> itemGuidMap) {
            String vendorCustomer = formatVendorCustomer(skuGuidMap, itemGuidMap);
            // The formatter never returns null, so only the empty case needs a check, and then the
            // key is omitted. The result is empty when either map is null or the first map is
            // empty.
            if (!vendorCustomer.isEmpty()) {
                params.put("vendor_customer", vendorCustomer);
            }
            return this;
        }

        public Builder setSkuGuid(String skuGuid) {
            params.put("sku_guid", skuGuid);
            return this;
        }

        public Builder setTwoColors() {
            // Key and value are the same string, so a feature named Hair gives Hair_twocolors for
            // both.
            params.put(featureName + "_twocolors", featureName + "_twocolors");
            return this;
        }

        public void send() {
            new LiveCamBrandProductEvent(this).logEvent();
        }
    }

    @NonNull
    private static String formatVendorCustomer(Map<String, Integer> skuGuidMap,
                                               Map<String, String> itemGuidMap) {
        return joinVendorCustomer(skuGuidMap, itemGuidMap);
    }

    @NonNull
    static String joinVendorCustomer(Map<String, Integer> skuGuidMap,
                                             Map<String, String> itemGuidMap) {
        StringBuilder text = new StringBuilder();
        // If either map is null, the result is an empty string rather than an exception.
        if (skuGuidMap != null && itemGuidMap != null) {
            // Iterates the Integer-valued map and looks each key up in the String-valued map. For
            // example, {a=2, b=1} visited in that order with {a=x} gives "a^x:2, b^null:1",
            // because a missing lookup appends the text null.
            for (Map.Entry<String, Integer> entry: skuGuidMap.entrySet()) {
                String skuGuid = entry.getKey();
                Integer num = entry.getValue();
                // The separator goes before every entry except the first.
                if (text.length() > 0) {
                    text.append(", ");
                }
                String itemGuid = itemGuidMap.get(skuGuid);
                text.append(skuGuid);
                text.append("^");
                text.append(itemGuid);
                text.append(":");
                text.append(num);
            }
        }
        return text.toString();
    }

    private LiveCamBrandProductEvent(@NonNull final Builder builder) {
        super("YMK_Click_LiveCam_Brand_Product", "1");
        Map<String, String> params = createBaseParams();
        params.putAll(builder.params);
        storeParams(params);
    }
}
