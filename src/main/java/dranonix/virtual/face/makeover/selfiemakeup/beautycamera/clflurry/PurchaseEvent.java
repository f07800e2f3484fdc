package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * The outcome of a purchase made in the app: whether it went through and the product, with the
 * entry (the place in the app) that the purchase started from.
 */
public final class PurchaseEvent {

    public static final String NAME = "YMK_Purchase";

    private static volatile String entry = "";

    private PurchaseEvent() {
    }

    /** Where the purchases that follow start from, sent with each of them. */
    public static void setEntry(String purchaseEntry) {
        entry = purchaseEntry;
    }

    public static final class Builder {
        private final Map<String, String> params = new HashMap<>();

        /** "yes" or "no". */
        public Builder withPurchaseSuccess(String success) {
            params.put("purchase_success", success);
            return this;
        }

        public Builder withPurchaseId(String purchaseId) {
            params.put("purchase_id", purchaseId);
            return this;
        }

        public void send() {
            params.put("entry", entry);
            Analytics.logEvent(NAME, params);
        }
    }
}
