package attribution;

import tracking.SourceTracker;

/** Attribution of the session to what started it (kept by tracking.SourceTracker). */
public final class AnalyticsSetters {
    private AnalyticsSetters() {
    }

    /** A tapped push started the session: its initiator id becomes the session's source id. */
    public static void setPushInitiatorId(String initiatorId) {
        SourceTracker.setSourceId(initiatorId == null ? "" : initiatorId);
    }
}
