/*
 * The app's general preferences, kept in Android's shared preferences under one file name.
 */
package com.torletro.youcammakeup.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.List;

public final class PreferenceHelper {
    public static final String PREFERENCE_NAME = "YMK_PREFERENCE";
    private static final String NOTICE_VERSION = "NOTICE_VERSION";
    private static final String NOTICE_DATA = "NOTICE_DATA";

    private PreferenceHelper() {
    }

    private static SharedPreferences preferences() {
        return Globals.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void setPreference(String key, float value) {
        preferences().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return preferences().getFloat(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static long getNoticeVersion(long defaultValue) {
        return preferences().getLong(NOTICE_VERSION, defaultValue);
    }

    public static void setNoticeVersion(long version) {
        preferences().edit().putLong(NOTICE_VERSION, version).apply();
    }

    /** Keeps the notices as the text of a JSON array. */
    public static void setNoticeData(List<?> notices) {
        preferences().edit().putString(NOTICE_DATA, new org.json.JSONArray(notices).toString()).apply();
    }
}
