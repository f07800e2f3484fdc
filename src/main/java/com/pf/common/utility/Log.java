/*
 * The app's logger: every level goes to android.util.Log under the given tag; the helpers that take
 * a Throwable log its stack trace with the message.
 */
package com.pf.common.utility;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void print(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }

    public static void error(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }

    public static void errorWithCause(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }

    public static void exception(String tag, Throwable t) {
        android.util.Log.e(tag, String.valueOf(t), t);
    }

    public static void i(String message) {
        android.util.Log.i("YMK", message);
    }

    public static void k(String tag, String message, Throwable t) {
        android.util.Log.w(tag, message, t);
    }

    public static void g(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
