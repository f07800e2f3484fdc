/*
 * Holds process-wide session timing shared with other events, and logs the session start marker
 * with version tag 6.
 */
package analytics.events;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.util.Map;

public class SessionStartEvent extends AnalyticsEvent {
    public static long getSessionTimestamp() {
        return sessionTimestamp;
    }

    public static long getSessionStartNanos() {
        return sessionStartNanos;
    }

    public static void setSessionTimestamp(long sessionTimestamp) {
        SessionStartEvent.sessionTimestamp = sessionTimestamp;
    }

    public static void setSessionStartNanos(long sessionStartNanos) {
        SessionStartEvent.sessionStartNanos = sessionStartNanos;
    }

    /**
     * Static and unset until setSessionTimestamp runs, so it reads 0 before then.
     */
    private static long sessionTimestamp;

    /**
     * Must come from System.nanoTime, because SessionEndEvent subtracts it from a nanoTime
     * reading; only differences between such values mean anything.
     */
    private static long sessionStartNanos;

    public SessionStartEvent() {
        super("YMK_Session_Start", "6");
        Map<String, String> params = createBaseParams();
        params.put("session_start", "yes");
        addParams(params);
    }
}
