package debug;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Whether the developer tools are on: switched on in the developer test settings and kept in the
 * preferences; off by default.
 */
public final class DeveloperMode {

    private static final String PREFERENCE_NAME = "DEVELOPER_MODE";
    private static final String ENABLED = "ENABLED";

    private DeveloperMode() {
    }

    public static boolean isEnabled() {
        return Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(ENABLED, false);
    }
}
