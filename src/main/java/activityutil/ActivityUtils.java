package activityutil;

import android.app.Activity;

/**
 * Whether a step that runs later should still finish an activity: only while the activity is alive
 * (util.ActivityUtils), not once it is finishing or gone.
 */
public final class ActivityUtils {
    private final Activity activity;

    private ActivityUtils(Activity activity) {
        this.activity = activity;
    }

    public static ActivityUtils of(Activity activity) {
        return new ActivityUtils(activity);
    }

    public boolean shouldFinish() {
        return util.ActivityUtils.from(activity).isAlive();
    }
}
