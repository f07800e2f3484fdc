package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The live camera's saved state (the SKU and look it showed), kept in the preferences. */
public final class LivePrefs {
    private static final String PREFERENCE_NAME = "LIVE_CAMERA";
    private static final LivePrefs INSTANCE = new LivePrefs();

    private LivePrefs() {
    }

    public static LivePrefs getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** Saves the value under the key; null removes it. */
    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
