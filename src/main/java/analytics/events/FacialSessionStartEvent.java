/*
 * Starts a facial session and holds its state in static fields. FacialSessionEndEvent reads and
 * resets these fields, and FacialRecognitionEvent sets them by constructing this event. Each
 * construction overwrites the id and both start times, one wall-clock and one from nanoTime.
 */
package analytics.events;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;

/**
 * Indicates a face session is started; keeps its unique id and start times.
 */
public final class FacialSessionStartEvent extends AnalyticsEvent {

    /**
     * These are shared across all instances, so only the most recent session is tracked.
     */
    public static String uniqueId;
    public static long sessionStartMillis;
    public static long sessionStartNanos;

    public FacialSessionStartEvent(String uniqueId) {
        super("YMK_Facial_Session_Start", "1");
        storeParams(createBaseParams());
        setUniqueId(uniqueId);
        sessionStartMillis = System.currentTimeMillis();
        sessionStartNanos = System.nanoTime();
    }

    public static String getUniqueId() {
        return uniqueId;
    }

    public static void setUniqueId(String uniqueId) {
        FacialSessionStartEvent.uniqueId = uniqueId;
    }
}
