package util;

import android.app.Activity;

/**
 * Questions about an activity's life.
 */
public final class ActivityUtils {

    private final Activity activity;

    private ActivityUtils(Activity activity) {
        this.activity = activity;
    }

    public static ActivityUtils of(Activity activity) {
        return new ActivityUtils(activity);
    }

    /** Whether the activity is neither finishing nor destroyed. */
    public boolean isAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
