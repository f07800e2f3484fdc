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

    /** The colour picker of the editor's panels (off until the server turns it on), in its first or its new form. */
    public static final class ColorPicker {
        private ColorPicker() {
        }

        public static boolean isEnabled() {
            return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getBoolean("color_picker_enabled", false);
        }

        public static boolean useColorPicker() {
            return isEnabled();
        }

        /** The new picker: a button of its own on the panel, and a layout of the editor made for it. */
        public static boolean useNewColorPicker() {
            return isEnabled() && Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getBoolean("new_color_picker_enabled", false);
        }
    }
}
