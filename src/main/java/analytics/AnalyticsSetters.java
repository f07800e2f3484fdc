package analytics;

import tracking.SourceTracker;

/** Where the user came from, as the analytics events read it (kept by tracking.SourceTracker). */
public final class AnalyticsSetters {
    private AnalyticsSetters() {
    }

    /** The current session's source ("direct_launch", "deeplink", "push_notification", ...). */
    public static String getSource() {
        return SourceTracker.getSessionSource();
    }
}
