package app.helpers;

import com.pf.common.utility.Log;

/** The log of a live try-on session: its start and stop, and lines with their tags. */
public final class LiveSessionTracker {
    private static final String TAG = "LiveSessionTracker";

    private LiveSessionTracker() {
    }

    public static void start() {
        Log.i(TAG, "live session start");
    }

    public static void stop() {
        Log.i(TAG, "live session stop");
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
