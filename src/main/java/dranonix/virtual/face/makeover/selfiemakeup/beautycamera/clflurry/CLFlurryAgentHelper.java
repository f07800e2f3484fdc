/*
 * Hands analytics events to the analytics service: each event goes under its full name, with the
 * global context that buildEventParams gives and the event's own params on top. Callers that build
 * events off the main thread run them on one scheduler, so the events keep their order.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import analytics.AnalyticsService;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public final class CLFlurryAgentHelper {

    public static final Scheduler EVENT_SCHEDULER = Schedulers.single();
    public static final Scheduler SCHEDULER = EVENT_SCHEDULER;
    public static final Scheduler eventScheduler = EVENT_SCHEDULER;

    /** In brand (consultation) mode the events are named "BrandMode_" + name. */
    public static volatile boolean isBrandMode;

    private CLFlurryAgentHelper() {
    }

    public static void logEvent(AnalyticsEvent event) {
        AnalyticsService.logEvent(event.getFullEventName(), allParams(event), false);
    }

    public static void logEventTimed(AnalyticsEvent event) {
        AnalyticsService.logEvent(event.getFullEventName(), allParams(event), true);
    }

    public static void endTimedEvent(AnalyticsEvent event) {
        AnalyticsService.endTimedEvent(event.getFullEventName(), allParams(event));
    }

    private static Map<String, String> allParams(AnalyticsEvent event) {
        Map<String, String> params = event.buildEventParams();
        if (event.getParams() != null) {
            params.putAll(event.getParams());
        }
        return params;
    }
}
