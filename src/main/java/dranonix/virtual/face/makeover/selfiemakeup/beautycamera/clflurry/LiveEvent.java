package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs a live camera page event ("YMK_LiveCam_Event"): the page it happened on.
 */
public final class LiveEvent extends AnalyticsEvent {
    private LiveEvent(Builder builder) {
        super("YMK_LiveCam_Event");
        final Map<String, String> params = new HashMap<>();
        params.put("page", builder.page);
        params.put("ver", "1");
        storeParams(params);
    }

    public static final class Builder {
        private String page = "";

        public Builder withPage(String page) {
            this.page = page;
            return this;
        }

        /** Builds the event and logs it. */
        public void send() {
            new LiveEvent(this).logEvent();
        }
    }
}
