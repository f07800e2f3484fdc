package gs;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The region that the content server placed this device in, kept in the app's preferences.
 */
public final class RegionSettings {
    private static final String PREFS = "region_settings";
    private static final String KEY_REGION = "region";

    private RegionSettings() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setRegion(String region) {
        prefs().edit().putString(KEY_REGION, region).apply();
    }

    /** The stored region name; "" when none was stored yet. */
    public static String getRegion() {
        return prefs().getString(KEY_REGION, "");
    }
}
