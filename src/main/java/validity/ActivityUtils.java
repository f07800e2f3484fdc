package validity;

import android.app.Activity;

/**
 * Whether an activity can still show anything (as util.ActivityUtils tells).
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** False for null and for an activity that is finishing or destroyed. */
    public static boolean isAlive(Activity activity) {
        return utils.ActivityUtils.isAlive(activity);
    }

    public static boolean isUsable(Activity activity) {
        return util.ActivityUtils.isUsable(activity);
    }
}
