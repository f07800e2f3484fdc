package app.helpers;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Features that the content server turns on for this install, kept in the app's preferences. */
public final class FeatureFlags {

    private static final String PREFS = "feature_flags";

    private FeatureFlags() {
    }

    /** A display toggle: while it is on, the premium and shop marks are hidden (it unlocks nothing; purchases are checked as before). */
    public static final class Toggles {
        private Toggles() {
        }

        /** Off until the server has turned it on. */
        public static boolean isEnabled() {
            return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getBoolean("premium_free_enabled", false);
        }
    }

    // --- part editor-colour-panels: the colour panels' switches ---

    private static boolean isOn(String key) {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** The foundation intensity bar's extended range (past 100). */
    public static final class Foundation {
        private Foundation() {
        }

        public static boolean isEnabled() {
            return isOn("foundation_extended_intensity");
        }
    }

    /** A hint of the value beside the intensity bar while it is moved. */
    public static final class IntensityHint {
        private IntensityHint() {
        }

        public static boolean isEnabled() {
            return isOn("intensity_value_hint");
        }
    }

    /** The compact layout of the panels' intensity bars. */
    public static final class Panel {
        private Panel() {
        }

        public static boolean isCompact() {
            return isOn("compact_seek_bar");
        }
    }

    /** Developer switches: the bars show their numbers. */
    public static final class Debug {
        private Debug() {
        }

        public static boolean isSeekBarValueVisible() {
            return isOn("debug_seek_bar_value");
        }
    }

    /** Features still tried out on some installs: the eye shadow panel's intensity bar. */
    public static final class Experiments {
        private Experiments() {
        }

        public static boolean isEnabled() {
            return isOn("experiments");
        }
    }
}
