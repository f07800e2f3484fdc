/*
 * Logs that a premium feature's offer was shown, with where it came from.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public final class PremiumFeatureEvent {
    public static final String NAME = "YMK_premium_feature";

    private PremiumFeatureEvent() {
    }

    public static final class Builder {
        private final Map<String, String> params = new HashMap<>();

        public Builder setSource(String source) {
            params.put("source", source);
            return this;
        }

        public void send() {
            Analytics.logEvent(NAME, params);
        }
    }
}
