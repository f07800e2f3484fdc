/*
 * Logs the one-to-one history analytics event. A caller fills the public fields of a Builder,
 * either directly or through configure, and then calls send with an Operation. send copies those
 * fields into the builder's params map under fixed keys and logs a new event built from that map.
 * Version "4" is passed to the superclass and also written as the "ver" parameter.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import com.pf.common.utility.Log;

import functional.RxConsumer;

import java.util.HashMap;
import java.util.Map;

public class YMKOneToOneHistory extends AnalyticsEvent {
    public static String bcId;

    public enum Operation {
        SHOW("show"),
        BA_PROFILE("ba_profile"),
        MESSAGE("message"),
        CALL("call"),
        ADD_TO_CART("add_to_cart"),
        TRY_IT("try_it"),
        CART("cart");

        private final String name;

        Operation(String name) {
            this.name = name;
        }

        public static String nameOf(Operation operation) {
            return operation.name;
        }
    }

    public YMKOneToOneHistory(Map<String, String> params) {
        super("YMK_1to1_history", "4");
        storeParams(params);
    }

    public static void setBcId(String bcId) {
        YMKOneToOneHistory.bcId = bcId;
    }

    public static class Builder {
        public final Map<String, String> params = new HashMap<>();
        public boolean isBaApplier;
        public String callerBcId;
        public String baId;
        public String brandId;
        public String page;
        public String productId;

        /**
         * Runs the consumer on this builder so that field assignments can be chained. Any
         * exception it throws is logged and swallowed, so the builder comes back with whatever
         * fields were set before the failure.
         */
        public Builder configure(RxConsumer<Builder> consumer) {
            try {
                consumer.accept(this);
            } catch (Exception e) {
                Log.error("YMK_1to1_history", "", e);
            }
            return this;
        }

        /**
         * Fields that were never set go into the map as null values. isBaApplier left at its
         * default false is reported as applier "user".
         */
        public void send(Operation operation) {
            params.put("ver", "4");
            params.put("operation", Operation.nameOf(operation));
            params.put("caller_bc_id", callerBcId);
            params.put("ba_id", baId);
            params.put("brand_id", brandId);
            params.put("page", page);
            params.put("product_id", productId);
            params.put("applier", isBaApplier ? "ba" : "user");
            new YMKOneToOneHistory(params).logEvent();
        }
    }

}
