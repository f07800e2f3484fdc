package utils;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True when the activity exists and is neither finishing nor destroyed.
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // --- part purchase ---

    /** The activity's life questions, asked of one activity. */
    public static Of of(Activity activity) {
        return new Of(activity);
    }

    public static final class Of {
        private final Activity activity;

        Of(Activity activity) {
            this.activity = activity;
        }

        public boolean isAlive() {
            return ActivityUtils.isAlive(activity);
        }
    }
}
