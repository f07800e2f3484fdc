package display;

import android.app.Activity;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

/**
 * How an activity lays out its live panels.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static Mode getMode(Activity activity) {
        return new Mode(QuickLaunchPreferenceHelper.Settings.isCompactLayout());
    }

    public static final class Mode {
        private final boolean compact;

        Mode(boolean compact) {
            this.compact = compact;
        }

        /** The panels are laid out compact (a short screen). */
        public boolean isCompact() {
            return compact;
        }
    }
}
