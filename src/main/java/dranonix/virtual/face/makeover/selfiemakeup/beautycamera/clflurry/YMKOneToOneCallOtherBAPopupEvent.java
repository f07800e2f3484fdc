/*
 * Logs the popup that offers a call to the default brand's advisors when the chosen brand has
 * none online: shown, or "call now" taken, with the chosen brand's id.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import androidx.annotation.NonNull;

import analytics.Analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class YMKOneToOneCallOtherBAPopupEvent {
    public static final String NAME = "YMK_1to1_call_other_BA_popup";

    public enum Operation {
        SHOW("show"),
        CALL_NOW("call_now");

        public final String name;

        Operation(String name) {
            this.name = name;
        }
    }

    private YMKOneToOneCallOtherBAPopupEvent() {
    }

    private static void log(EventBuilder builder) {
        Map<String, String> params = new HashMap<>();
        params.putAll(builder.params);
        Analytics.logEvent(NAME, params);
    }

    public static final class EventBuilder {
        private final Map<String, String> params = Collections.synchronizedMap(new HashMap<>());

        public EventBuilder(@NonNull Operation operation) {
            params.put("operation", operation.name);
        }

        public EventBuilder brandId(String brandId) {
            params.put("brand_id", brandId);
            return this;
        }

        public void send() {
            log(this);
        }
    }
}
