package activity;

import android.app.Activity;

/**
 * An activity's accessibility, as the brand foundation panel checks it.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static Accessibility from(Activity activity) {
        return new Accessibility(utils.ActivityUtils.from(activity).isAccessibilityEnabled());
    }

    public static final class Accessibility {
        private final boolean enabled;

        Accessibility(boolean enabled) {
            this.enabled = enabled;
        }

        /** Whether a screen reader serves the activity. */
        public boolean isEnabled() {
            return enabled;
        }
    }
}
