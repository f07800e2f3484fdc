package app.helpers;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Features that the content server turns on for this install, kept in the app's preferences. */
public final class FeatureFlags {

    private static final String PREFS = "feature_flags";

    private FeatureFlags() {
    }

    /** The toggle that makes the premium items free to use: their premium and shop marks are hidden while it is on. */
    public static final class Toggles {
        private Toggles() {
        }

        /** Off until the server has turned it on. */
        public static boolean isEnabled() {
            return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getBoolean("premium_free_enabled", false);
        }
    }
}
