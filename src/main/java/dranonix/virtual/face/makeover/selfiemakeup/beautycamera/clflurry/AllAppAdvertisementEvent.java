package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * The ad event of every placement: an operation (request and fill, click, show) with its
 * placement and, for requests, the request and fill counts and the error code.
 */
public final class AllAppAdvertisementEvent {

    public static final String NAME = "YMK_All_App_Advertisement";

    public enum Operation {
        request_fill,
        click,
        show
    }

    private AllAppAdvertisementEvent() {
    }

    public static final class EventBuilder {
        public final Operation operation;
        public final String placementId;
        public String requestCount;
        public String fillCount;
        public String errorCode;

        public EventBuilder(Operation operation, String placementId) {
            this.operation = operation;
            this.placementId = placementId;
        }

        /** The event's parameters; counts and error code only where set. */
        public Map<String, String> params() {
            Map<String, String> params = new HashMap<>();
            params.put("operation", operation.name());
            params.put("placement_id", placementId);
            if (requestCount != null) {
                params.put("request_count", requestCount);
            }
            if (fillCount != null) {
                params.put("fill_count", fillCount);
            }
            if (errorCode != null) {
                params.put("error_code", errorCode);
            }
            return params;
        }
    }

    public static void report(EventBuilder builder) {
        Analytics.logEvent(NAME, builder.params());
    }
}
