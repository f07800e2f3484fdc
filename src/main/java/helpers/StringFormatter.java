package helpers;

import java.util.Locale;

import startup.LaunchTracker;

/**
 * Writes how long the user has stayed in the editor (whole seconds since it started) into a
 * pattern, as the stay-time events carry it.
 */
public final class StringFormatter {
    private static final StringFormatter INSTANCE = new StringFormatter();

    private StringFormatter() {
    }

    public static StringFormatter getInstance() {
        return INSTANCE;
    }

    /** The pattern (such as "%d") filled with the seconds spent in the editor so far. */
    public String format(String pattern) {
        return String.format(Locale.US, pattern, LaunchTracker.getSecondsSinceLaunch());
    }
}
