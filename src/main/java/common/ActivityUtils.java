package common;

import android.app.Activity;

/**
 * The activity state checks under the name that some screens import: the same as
 * utils.ActivityUtils.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static utils.ActivityUtils.ActivityContext from(Activity activity) {
        return utils.ActivityUtils.from(activity);
    }

    // --- part: coreG ---

    /** True when the activity exists and is neither finishing nor destroyed. */
    public static boolean isAlive(Activity activity) {
        return utils.ActivityUtils.isAlive(activity);
    }

    // --- part screens ---

    /** The check that a guarded callback makes: that the activity is still alive. */
    public static utils.ActivityUtils.ActivityContext checker(Activity activity) {
        return from(activity);
    }
}
