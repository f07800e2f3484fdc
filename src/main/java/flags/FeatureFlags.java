package flags;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Features that the content server turns on for this install, kept in the app's preferences. */
public final class FeatureFlags {

    private static final String PREFS = "feature_flags";

    private FeatureFlags() {
    }

    /** Whether the popular pattern kinds show a hot mark; off until the server has turned it on. */
    public static boolean isHotIconEnabled() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean("hot_icon_enabled", false);
    }
}
