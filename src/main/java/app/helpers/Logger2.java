package app.helpers;

import android.util.Log;

/** Log lines of the app, tagged by the caller. */
public final class Logger2 {
    private Logger2() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
