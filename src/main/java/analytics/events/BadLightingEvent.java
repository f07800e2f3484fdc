/*
 * Builds a YMK_Bad_Lighting event (version 1) whose only added parameter is a duration given to
 * the Builder. The constructor merges that parameter over the base parameters.
 */
package analytics.events;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

/**
 * Indicates a bad lighting condition lasting for a duration given by the caller.
 */
public class BadLightingEvent extends AnalyticsEvent {

    /**
     * <pre>
     *      <b>Parameters:</b>
     *      <li>{@code duration},   "123",   The duration of the range.</li>
     * </pre>
     */
    public BadLightingEvent(Builder builder) {
        super("YMK_Bad_Lighting", "1");
        final Map<String, String> params = createBaseParams();
        params.putAll(Builder.paramsOf(builder));
        storeParams(params);
    }

    public static final class Builder {
        public final Map<String, String> params = new HashMap<>();

        /**
         * The duration is stored as a decimal string, so 123L gives "123". No unit conversion or
         * range check is done here.
         */
        public Builder(long duration) {
            params.put("duration", Long.toString(duration));
        }

        /**
         * This only constructs the event. Unlike the send methods of the other builders, it does
         * not log, so the caller must call logEvent.
         */
        public BadLightingEvent build() {
            return new BadLightingEvent(this);
        }

        public static Map paramsOf(Builder builder) {
            return builder.params;
        }
    }
}
