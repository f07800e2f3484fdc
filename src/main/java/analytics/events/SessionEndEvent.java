/*
 * Marks the end of a session and its length, measured against the start value kept by
 * SessionStartEvent.
 */
package analytics.events;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

import java.util.Map;

public class SessionEndEvent extends AnalyticsEvent {

    public SessionEndEvent () {
        super("YMK_Session_End", "6");
        Map<String, String> params = createBaseParams();
        params.put("session_end", "yes");
        long now = System.nanoTime();
        // The duration is in nanoseconds and only meaningful if the start value was set from
        // System.nanoTime earlier in this process.
        long duration = now - SessionStartEvent.getSessionStartNanos();
        params.put("session_duration", AnalyticsEvent.toMillisString(duration));
        addParams(params);
    }
}
