/*
 * Hands analytics events to the analytics service: each event goes under its full name, with the
 * global context that buildEventParams gives and the event's own params on top. Callers that build
 * events off the main thread run them on one scheduler, so the events keep their order. In
 * consultation mode an event waits in events.SessionManager2 until the store sends the waiting
 * events (the hidden page's Send events), unless the test setting forces consultation events out.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry;

import analytics.AnalyticsService;

import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import events.SessionManager2;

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
        if (QuickLaunchPreferenceHelper.Consultation.isEnabled() && !TestConfigHelper.getInstance().isForceSendConsultationCountlyEvent()) {
            SessionManager2.add(event.getFullEventName(), allParams(event));
        } else {
            AnalyticsService.logEvent(event.getFullEventName(), allParams(event), false);
        }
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
