package com.torletro.youcammakeup.kernelctrl;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The testers' settings of the app (off unless a tester turns them on). */
public final class TestConfigHelper {

    private static final TestConfigHelper INSTANCE = new TestConfigHelper();

    private TestConfigHelper() {
    }

    public static TestConfigHelper getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("test_config", Context.MODE_PRIVATE);
    }

    /** Whether a tester has set the country that the app acts in. */
    public boolean isTestCountryEnabled() {
        return prefs().getBoolean("test_country_enabled", false);
    }

    public String getTestCountryCode() {
        return prefs().getString("test_country_code", "");
    }
}
