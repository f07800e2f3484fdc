/*
 * Whether an activity is still alive: of(activity).isAlive() is false for null, finishing or
 * destroyed activities.
 */
package app.utils;

import android.app.Activity;

public final class ActivityUtils {
    private final Activity activity;

    private ActivityUtils(Activity activity) {
        this.activity = activity;
    }

    public static ActivityUtils of(Activity activity) {
        return new ActivityUtils(activity);
    }

    public boolean isAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
