package no;

import aging.AgingEvents;

/**
 * Sets where the aging screen was opened from, for its events (kept by aging.AgingEvents).
 */
public final class AnalyticsSetters {
    private AnalyticsSetters() {
    }

    public static void setSource(String source, String sourceId) {
        AgingEvents.setSource(source, sourceId);
    }
}
