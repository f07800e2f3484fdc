package com.torletro.youcammakeup.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The quick-launch preferences: settings kept in Android's shared preferences for the next start.
 */
public final class QuickLaunchPreferenceHelper {

    private static final String PREFERENCE_NAME = "QuickLaunchPreference";
    private static final String COUNTRY_CODE = "COUNTRY_CODE";

    private QuickLaunchPreferenceHelper() {
    }

    private static SharedPreferences preferences() {
        return Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The country that the user chose, "" while none is chosen.
     */
    public static String getCountryCode() {
        return preferences().getString(COUNTRY_CODE, "");
    }
}
