/*
 * Closes the facial session opened by FacialSessionStartEvent. The constructor reads the start
 * times and unique id held in that class's static fields, stores the duration, start millis, id
 * and cam type, and then clears those fields so the next session starts from zero.
 */
package analytics.events;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.EventHelper;

import java.util.Map;

/**
 * Indicates a face session is ended; resets the session state kept by the start event.
 */
public final class FacialSessionEndEvent extends AnalyticsEvent {

    /**
     * <pre>
     *      <b>Parameters:</b>
     *      <li>{@code session_duration},           The duration between session started and ended.</li>
     *      <li>{@code unique_id},                  The unique id given when the session started.</li>
     *      <li>{@code facial_session},             The time in milliseconds when the session started.</li>
     *      <li>{@code cam_type},                   Which type of cam.</li>
     * </pre>
     */
    public FacialSessionEndEvent() {
        super("YMK_Facial_Session_End", "1");

        final Map<String, String> params = createBaseParams();
        // Elapsed time is taken from nanoTime, which does not follow wall-clock changes, and
        // passed to toMillisString. facial_session on the next line keeps the wall-clock start
        // instead.
        params.put("session_duration", AnalyticsEvent.toMillisString(System.nanoTime() - FacialSessionStartEvent.sessionStartNanos));
        params.put("facial_session", String.valueOf(FacialSessionStartEvent.sessionStartMillis));
        params.put("unique_id", FacialSessionStartEvent.getUniqueId());
        params.put("cam_type", EventHelper.getCamTypeName());
        storeParams(params);

        // The reset must come after the reads above. Moving it earlier would report a zero start
        // and an empty id.
        FacialSessionStartEvent.sessionStartNanos = 0L;
        FacialSessionStartEvent.sessionStartMillis = 0L;
        FacialSessionStartEvent.setUniqueId("");
    }
}
