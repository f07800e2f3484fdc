package config;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Features that the content server turns on for this install, kept in the app's preferences (the
 * same ones that flags.FeatureFlags reads); each is off until the server has turned it on.
 */
public final class FeatureFlags {

    private static final String PREFS = "feature_flags";

    private FeatureFlags() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The flag set as a whole. */
    public static boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    /** Whether premium items are unlocked without a purchase: never; only a purchase unlocks them. */
    public static final class Premium {
        private Premium() {
        }

        public static boolean isUnlocked() {
            return false;
        }
    }
}
