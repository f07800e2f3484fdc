package com.pf.common.utility;

/**
 * The app's log: each call joins its parts (a throwable is written with its stack) and hands the
 * line to android.util.Log under the given tag.
 */
public final class Log {
    private Log() {
    }

    private static void write(int priority, String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        Throwable error = null;
        for (Object part : parts) {
            if (part instanceof Throwable && error == null) {
                error = (Throwable) part;
                continue;
            }
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(part);
        }
        if (error != null) {
            message.append('\n').append(android.util.Log.getStackTraceString(error));
        }
        android.util.Log.println(priority, tag, message.toString());
    }

    public static void v(String tag, Object... parts) {
        write(android.util.Log.VERBOSE, tag, parts);
    }

    public static void d(String tag, Object... parts) {
        write(android.util.Log.DEBUG, tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        write(android.util.Log.DEBUG, tag, parts);
    }

    public static void g(String tag, Object... parts) {
        write(android.util.Log.DEBUG, tag, parts);
    }

    public static void i(String tag, Object... parts) {
        write(android.util.Log.INFO, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        write(android.util.Log.INFO, tag, parts);
    }

    public static void w(String tag, Object... parts) {
        write(android.util.Log.WARN, tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        write(android.util.Log.WARN, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        write(android.util.Log.ERROR, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        write(android.util.Log.ERROR, tag, parts);
    }

    public static void k(String tag, Object... parts) {
        write(android.util.Log.ERROR, tag, parts);
    }
}
