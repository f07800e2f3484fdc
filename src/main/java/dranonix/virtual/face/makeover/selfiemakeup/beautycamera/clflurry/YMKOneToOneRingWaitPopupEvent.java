/*
 * Logs the ring-wait popup analytics event. A Builder is created with its Operation, which is
 * stored as "operation", and can optionally be given a brand_id. send builds the event, and the
 * event's constructor merges the builder's params onto the map from createBaseParams before
 * passing the result to storeParams.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class YMKOneToOneRingWaitPopupEvent extends AnalyticsEvent {
    public enum Operation {
        SHOW("show"),
        HANG_UP("hang_up"),
        WAIT("wait");

        public final String name;

        Operation(String name) {
            this.name = name;
        }
    }

    public YMKOneToOneRingWaitPopupEvent(Builder builder) {
        super("YMK_1to1_ring_wait_popup", "1");
        Map<String, String> params = createBaseParams();
        // Builder keys override any same-named key from the base map, because putAll runs after
        // createBaseParams.
        params.putAll(Builder.paramsOf(builder));
        storeParams(params);
    }

    public static final class Builder {
        /**
         * Wrapped with Collections.synchronizedMap, so each single put or get is synchronized on
         * the wrapper.
         */
        private final Map<String, String> params = Collections.synchronizedMap(new HashMap<>());

        public Builder(@NonNull Operation operation) {
            params.put("operation", operation.name);
        }

        private static Map paramsOf(Builder builder) {
            return builder.params;
        }

        public void send() {
            new YMKOneToOneRingWaitPopupEvent(this).logEvent();
        }

        public Builder brandId(String brandId) {
            params.put("brand_id", brandId);
            return this;
        }
    }
}
