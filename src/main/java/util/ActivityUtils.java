/*
 * Whether an activity is still alive: from(activity).isAlive() is false for null, finishing or
 * destroyed activities.
 */
package util;

import android.app.Activity;

public final class ActivityUtils {
    private final Activity activity;

    private ActivityUtils(Activity activity) {
        this.activity = activity;
    }

    public static ActivityUtils from(Activity activity) {
        return new ActivityUtils(activity);
    }

    public boolean isAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }


    public static ActivityUtils of(Activity activity) {
        return new ActivityUtils(activity);
    }
}
