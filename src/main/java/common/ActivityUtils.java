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

    // The checks of util.ActivityUtils under this name.

    public static util.ActivityUtils forActivity(Activity activity) {
        return util.ActivityUtils.forActivity(activity);
    }

    public static util.ActivityUtils forFragment(androidx.fragment.app.Fragment fragment) {
        return util.ActivityUtils.forFragment(fragment);
    }

    public static util.ActivityUtils all(util.ActivityUtils... checks) {
        return util.ActivityUtils.all(checks);
    }

    /** True when the activity exists and is neither finishing nor destroyed. */
    public static boolean isAlive(Activity activity) {
        return utils.ActivityUtils.isAlive(activity);
    }

    /** The check that a guarded callback makes: that the activity is still alive. */
    public static utils.ActivityUtils.ActivityContext checker(Activity activity) {
        return from(activity);
    }
}
