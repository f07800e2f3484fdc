/*
 * Settings of the test-settings screen, kept in preferences: forcing the large-photo export into
 * the service on or off.
 */
package com.torletro.youcammakeup.kernelctrl;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class TestConfigHelper {
    private static final TestConfigHelper INSTANCE = new TestConfigHelper();

    private TestConfigHelper() {
    }

    public static TestConfigHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("TestConfig", Context.MODE_PRIVATE);
    }

    public boolean isExportLargePhotoInServiceEnabled() {
        return prefs().getBoolean("EXPORT_LARGE_PHOTO_IN_SERVICE_ENABLED", false);
    }

    public boolean isExportLargePhotoInServiceDisabled() {
        return prefs().getBoolean("EXPORT_LARGE_PHOTO_IN_SERVICE_DISABLED", false);
    }


    // --- part editor ---

    private static SharedPreferences testCountryPrefs() {
        return Globals.getAppContext().getSharedPreferences("test_config", Context.MODE_PRIVATE);
    }

    /** Whether a tester has set the country that the app acts in. */
    public boolean isTestCountryEnabled() {
        return testCountryPrefs().getBoolean("test_country_enabled", false);
    }

    public String getTestCountryCode() {
        return testCountryPrefs().getString("test_country_code", "");
    }


    // --- part purchase ---

    /** The ad source that the test settings force ("Auto", "None", "Banner Ad", ...); "Auto" forces none. */
    public String getTestAdSource() {
        return prefs().getString("TEST_AD_SOURCE", "Auto");
    }



    // --- part camera ---

    /** Whether consultation calls are free for testing. */
    public boolean isFreeCallEnabled() {
        return prefs().getBoolean("FREE_CALL_ENABLED", false);
    }

    // --- part data ---

    public boolean isSkuDebugEnabled() {
        return prefs().getBoolean("SKU_DEBUG_ENABLED", false);
    }

    /** The same as {@link #isFreeCallEnabled()}. */
    public boolean isFreeCallForced() {
        return isFreeCallEnabled();
    }

    /** Whether the consultation page hides the balance, for testing. */
    public boolean isBalanceHidden() {
        return prefs().getBoolean("BALANCE_HIDDEN", false);
    }
}
