package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * The aging landing page's event: the page was shown, or the user went on to a photo or to the
 * live camera; logged when sent.
 */
public final class YMKAgingLandingPageEvent {

    public static final String NAME = "YMK_Aging_Landing_Page";

    private YMKAgingLandingPageEvent() {
    }

    public enum Operation {
        PAGE_VIEW("pageview"),
        PHOTO("photo"),
        LIVECAM("livecam");

        public final String value;

        Operation(String value) {
            this.value = value;
        }
    }

    public static final class Builder {
        private final Map<String, String> params = new HashMap<>();

        public Builder(Operation operation) {
            params.put("operation", operation.value);
        }

        public void send() {
            Analytics.logEvent(NAME, params);
        }
    }
}
