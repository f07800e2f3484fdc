package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * The aging share page's event: the page was shown, or the result was shared; logged when sent.
 */
public final class YMKAgingSharePageEvent {

    public static final String NAME = "YMK_Aging_Share_Page";

    private YMKAgingSharePageEvent() {
    }

    public enum Operation {
        PAGE_VIEW("pageview"),
        SHARE("share");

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
