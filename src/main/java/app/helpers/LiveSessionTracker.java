package app.helpers;

import com.pf.common.utility.Log;

/** A live try-on session: its start and stop (kept in LiveSessionState, which the live panels read), and the log of it. */
public final class LiveSessionTracker {
    private static final String TAG = "LiveSessionTracker";

    private LiveSessionTracker() {
    }

    public static void start() {
        Log.i(TAG, "live session start");
        livestate.LiveSessionState.getInstance().setLiveStarted(true);
    }

    public static void stop() {
        Log.i(TAG, "live session stop");
        livestate.LiveSessionState.getInstance().setLiveStarted(false);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
