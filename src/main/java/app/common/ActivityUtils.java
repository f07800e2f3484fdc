/*
 * Whether an activity can still show UI: it exists and is neither finishing nor destroyed.
 */
package app.common;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static boolean isAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
