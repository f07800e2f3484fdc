package com.pf.common.utility;

/** Log lines of the app. */
public final class Log {
    private Log() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
