package kr;

import android.os.Bundle;

import common.AnalyticsTracker;

/**
 * Logs an event with its parameters given as a bundle (through common.AnalyticsTracker).
 */
public final class EventLogger {
    private static final EventLogger INSTANCE = new EventLogger();

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle bundle) {
        AnalyticsTracker.getInstance().logEvent(name, bundle);
    }
}
