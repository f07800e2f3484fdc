/*
 * Whether an activity can still show UI: it exists and is neither finishing nor destroyed. Also
 * as from(activity).isAvailable() (or check(activity)).
 */
package app.common;

import android.app.Activity;

public final class ActivityUtils {
    private final Activity activity;

    private ActivityUtils(Activity activity) {
        this.activity = activity;
    }

    public static ActivityUtils from(Activity activity) {
        return new ActivityUtils(activity);
    }

    public static ActivityUtils check(Activity activity) {
        return new ActivityUtils(activity);
    }

    public boolean isAvailable() {
        return isAvailable(activity);
    }

    public static boolean isAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
