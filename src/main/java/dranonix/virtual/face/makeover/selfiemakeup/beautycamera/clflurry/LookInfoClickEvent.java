/*
 * Logs a click that opens the look information, with the panel it came from.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public final class LookInfoClickEvent {
    public static final String NAME = "YMK_look_info_click";

    private LookInfoClickEvent() {
    }

    public static final class Builder {
        private final Map<String, String> params = new HashMap<>();

        /** The panel the click came from; null leaves it out. */
        public Builder withPage(String page) {
            if (page != null) {
                params.put("page", page);
            }
            return this;
        }

        public void send() {
            Analytics.logEvent(NAME, params);
        }
    }
}
