package app.helpers;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Features that the content server turns on for this install, kept in the app's preferences. */
public final class FeatureFlags {

    private static final String PREFS = "feature_flags";

    private FeatureFlags() {
    }

    /** Leaving the editor opens the camera at once (after the network settings are loaded) rather than a picker. */
    public static final class Toggle {
        private Toggle() {
        }

        /** Off until the server has turned it on. */
        public static boolean isEnabled() {
            return isOn("editor_back_to_camera");
        }
    }

    /** The message an error dialog shows for the error: the network's when it is one, else the app's generic one. */
    public static String getErrorMessage(Throwable error) {
        Context context = Globals.getAppContext();
        return context.getString(error instanceof java.io.IOException
                ? dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.consultation_no_network
                : dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.more_error);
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

        /** Whether the live sliders show their value; off until the server turns it on. */
        public static boolean isSeekBarEnabled() {
            return isOn("seek_bar_value_enabled");
        }
    }

    public static boolean isOn(String key) {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** The live palettes take each colour's strength from its SKU. */
    public static final class SkuFlags {
        private SkuFlags() {
        }

        public static boolean isEnabled() {
            return isOn("sku_intensity_enabled");
        }
    }

    /** The live camera's compact slider style. */
    public static final class LiveCam {
        private LiveCam() {
        }

        public static boolean isEnabled() {
            return isOn("live_cam_compact_enabled");
        }
    }

    /** The live panels' sliders are shown but can't be moved. */
    public static final class Options {
        private Options() {
        }

        public static boolean shouldDisableSeekBars() {
            return isOn("disable_seek_bars");
        }
    }

    /** The live sliders show an indicator of their value. */
    public static final class Config {
        private Config() {
        }

        public static boolean isEnabled() {
            return isOn("seek_bar_indicator_enabled");
        }
    }

    /** The revamped hair dye panel, which keeps the panel's own colours. */
    public static final class HairDye {
        private HairDye() {
        }

        public static boolean isRevampEnabled() {
            return isOn("hair_dye_revamp_enabled");
        }
    }

    /** The sliders' alternative style. */
    public static final class SeekBarFlag {
        private SeekBarFlag() {
        }

        public static boolean isEnabled() {
            return isOn("seek_bar_alternative_style");
        }
    }

    /** The sliders' value labels. */
    public static final class SeekBarFeature {
        private SeekBarFeature() {
        }

        public static boolean isEnabled() {
            return isOn("seek_bar_label_enabled");
        }
    }

    /** The environment the app runs in. */
    public static final class Env {
        /** The content server's kind, as uploads name it. */
        public enum Server {
            PRODUCTION, TEST
        }

        private Env() {
        }

        public static Server getServer() {
            return isOn("test_server") ? Server.TEST : Server.PRODUCTION;
        }

        /** Small screens lay the live panels out without their bottom margin. */
        public static boolean isCompactLayout() {
            final android.util.DisplayMetrics metrics = Globals.getAppContext().getResources().getDisplayMetrics();
            return metrics.heightPixels / metrics.density < 640;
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

    // The flag sets and their start-up.

    private static final String LOCAL_PREFS = "feature_flags_local";
    private static java.util.Map<String, ?> primary = java.util.Collections.emptyMap();
    private static java.util.Map<String, ?> secondary = java.util.Collections.emptyMap();

    /** Whether the server has turned the feature off ("<feature>_disabled"). */
    public static boolean isTurnedOff(String feature) {
        return isOn(feature + "_disabled");
    }

    /** Whether any flag has been given to this install (by the server or on the device). */
    public static boolean isEnabled() {
        return !dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils.getFeatureFlags().isEmpty()
                || !Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().isEmpty()
                || !Globals.getAppContext().getSharedPreferences(LOCAL_PREFS, Context.MODE_PRIVATE).getAll().isEmpty();
    }

    /** The flags that the server gave: its cloud setting of feature flags, as last fetched. */
    public static final class Primary {
        private Primary() {
        }

        public static synchronized void init() {
            primary = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils.getFeatureFlags();
        }
    }

    /** The flags set on this device (the test settings), which win over the server's. */
    public static final class Secondary {
        private Secondary() {
        }

        public static synchronized void init() {
            secondary = Globals.getAppContext().getSharedPreferences(LOCAL_PREFS, Context.MODE_PRIVATE).getAll();
        }
    }

    /** Makes the server's flags, and over them the device's, count wherever the flags are read. */
    public static synchronized void apply() {
        android.content.SharedPreferences.Editor editor = Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (java.util.Map<String, ?> flags : java.util.Arrays.asList(primary, secondary)) {
            for (java.util.Map.Entry<String, ?> entry : flags.entrySet()) {
                if (entry.getValue() instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                }
            }
        }
        editor.apply();
    }
    // The colour panels' switches.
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
