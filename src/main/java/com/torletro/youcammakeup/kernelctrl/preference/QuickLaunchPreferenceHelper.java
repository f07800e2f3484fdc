package com.torletro.youcammakeup.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The app's settings that are read at start, kept in its preferences. */
public final class QuickLaunchPreferenceHelper {

    private static final String PREFS = "quick_launch";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_LOCALE_FLAGS = "locale_flags";

    private QuickLaunchPreferenceHelper() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The locale chosen for content ("language_COUNTRY"), empty until one is chosen. */
    public static String getLocale() {
        return prefs().getString(KEY_LOCALE, "");
    }

    public static void setLocale(String code) {
        prefs().edit().putString(KEY_LOCALE, code).apply();
    }

    /** Marks about how the locale was chosen, separated by ';'; empty when none. */
    public static String getLocaleFlags() {
        return prefs().getString(KEY_LOCALE_FLAGS, "");
    }
}
