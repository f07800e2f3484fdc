/*
 * Logs the consultation pages' click events, with the screen that the next call starts from.
 */
package utils;

import util.EventTracker;

public final class ClickTracker {
    private static final ClickTracker INSTANCE = new ClickTracker();

    private ClickTracker() {
    }

    public static ClickTracker get() {
        return INSTANCE;
    }

    /** The screen that the following events come from. */
    public static void setScreen(String screen) {
        EventTracker.setSource(screen);
    }

    public void track(String name) {
        EventTracker.getInstance().logEvent(name);
    }
}
