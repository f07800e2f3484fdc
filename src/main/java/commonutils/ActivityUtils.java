package commonutils;

import android.app.Activity;

/**
 * Whether an activity can still show anything.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** False for null and for an activity that is finishing or destroyed. */
    public static boolean isAlive(Activity activity) {
        return utils.ActivityUtils.isAlive(activity);
    }
}
