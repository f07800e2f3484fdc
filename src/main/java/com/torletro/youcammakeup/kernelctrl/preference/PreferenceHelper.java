/*
 * App preferences: the last skin-care intro variant seen and whether it was logged.
 */
package com.torletro.youcammakeup.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController;

public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("YMKPreference", Context.MODE_PRIVATE);
    }

    /** The stored variant; UNDEFINED when none is stored. */
    public static ABTestController.ABTestSkinCareIntro getSkinCareIntro() {
        return ABTestController.ABTestSkinCareIntro.fromValue(prefs().getString("SKINCARE_INTRO", null));
    }

    public static void setSkinCareIntro(ABTestController.ABTestSkinCareIntro intro) {
        prefs().edit().putString("SKINCARE_INTRO", intro.getValue()).apply();
    }

    public static boolean isSkinCareIntroLogged() {
        return prefs().getBoolean("SKINCARE_INTRO_LOGGED", false);
    }

    public static void setSkinCareIntroLogged(boolean logged) {
        prefs().edit().putBoolean("SKINCARE_INTRO_LOGGED", logged).apply();
    }
}
