/*
 * A second logger for database and storage events; it writes through the app's Log.
 */
package app.helpers;

import com.pf.common.utility.Log;

public final class Logger2 {
    private Logger2() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.info(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.error(tag, message, t);
    }
}
