/*
 * Logs the one-to-one product list analytics event in the same way as the history event. Builder
 * fields are set directly or through configure, and send writes them into params with version "2"
 * and then logs the event. Unlike the history event, it carries calling_id and has no page field.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import com.pf.common.utility.Log;

import functional.RxConsumer;

import java.util.HashMap;
import java.util.Map;

public class YMKOneToOneProductList extends AnalyticsEvent {
    public enum Operation {
        SHOW("show"),
        PRODUCT_SHOW("product_show"),
        ADD_CART("add_cart");

        private final String name;

        Operation(String name) {
            this.name = name;
        }

        public static String nameOf(Operation operation) {
            return operation.name;
        }
    }

    public YMKOneToOneProductList(Map<String, String> params) {
        super("YMK_1to1_product_list", "2");
        storeParams(params);
    }

    public static class Builder {
        public final Map<String, String> params = new HashMap<>();
        public boolean isBaApplier;
        public String callerBcId;
        public String baId;
        public String brandId;
        public String productId;
        public String callingId;

        /**
         * Exceptions from the consumer are logged under the event name and are not rethrown. The
         * same builder is returned either way.
         */
        public Builder configure(RxConsumer<Builder> consumer) {
            try {
                consumer.accept(this);
            } catch (Exception e) {
                Log.error("YMK_1to1_product_list", "", e);
            }
            return this;
        }

        public void send(Operation operation) {
            params.put("ver", "2");
            params.put("operation", Operation.nameOf(operation));
            params.put("caller_bc_id", callerBcId);
            params.put("calling_id", callingId);
            params.put("ba_id", baId);
            params.put("brand_id", brandId);
            params.put("applier", isBaApplier ? "ba" : "user");
            // product_id is written only for PRODUCT_SHOW and ADD_CART. A SHOW send does not put
            // that key.
            switch (operation) {
                case PRODUCT_SHOW:
                case ADD_CART:
                    params.put("product_id", productId);
                    break;
                default:
                    break;
            }
            new YMKOneToOneProductList(params).logEvent();
        }
    }
}
