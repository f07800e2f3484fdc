/*
 * Logs the consultation pages' click events, with the screen that the next call starts from.
 */
package util;

import analytics.Analytics;

import java.util.Collections;

public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    private static volatile String source;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /** The screen that the following events come from. */
    public static void setSource(String screen) {
        source = screen;
    }

    public static String getSource() {
        return source;
    }

    public void logEvent(String name) {
        String from = source;
        if (from == null) {
            Analytics.logEvent(name);
        } else {
            Analytics.logEvent(name, Collections.singletonMap("source", from));
        }
    }
}
