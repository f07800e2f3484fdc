package lookprefs;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The look that the live camera was asked to show, kept in the preferences. */
public final class LookPrefs {
    private static final String PREFERENCE_NAME = "LIVE_LOOK";
    private static final String LOOK_GUID = "LOOK_GUID";

    private LookPrefs() {
    }

    public static void setLookGuid(String lookGuid) {
        Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().putString(LOOK_GUID, lookGuid).apply();
    }
}
