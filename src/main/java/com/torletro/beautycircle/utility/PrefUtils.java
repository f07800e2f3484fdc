/*
 * Application-wide string preferences, kept in the app's default SharedPreferences file.
 */
package com.torletro.beautycircle.utility;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefUtils {
    private PrefUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The stored value, or null when none is stored. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }
}
