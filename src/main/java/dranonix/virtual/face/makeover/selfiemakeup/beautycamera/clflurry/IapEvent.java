package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * The in-app purchase event: an operation of the store (such as restore), logged when sent.
 */
public final class IapEvent {

    public static final String NAME = "YMK_IAP";

    private IapEvent() {
    }

    public static final class Builder {
        private final Map<String, String> params = new HashMap<>();

        public Builder(String operation) {
            params.put("operation", operation);
        }

        public void send() {
            Analytics.logEvent(NAME, params);
        }
    }
}
