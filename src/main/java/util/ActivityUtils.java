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

    // --- part camera ---

    /** The same as {@link #from(Activity)}. */
    public static ActivityUtils check(Activity activity) {
        return new ActivityUtils(activity);
    }

    /** Whether the activity is alive. */
    public static boolean isUsable(Activity activity) {
        return from(activity).isAlive();
    }

    // --- part screens ---

    /** Whether the activity is alive. */
    public static boolean isActivityAlive(Activity activity) {
        return from(activity).isAlive();
    }

    // --- part coreG ---

    /** Whether the activity is alive: not null, not finishing, not destroyed. */
    public static boolean isAlive(Activity activity) {
        return from(activity).isAlive();
    }

    // --- part editor-beauty-panels ---

    /** Whether the fragment is added to an activity that is alive. */
    public static boolean isAlive(androidx.fragment.app.Fragment fragment) {
        return fragment.isAdded() && isAlive(fragment.getActivity());
    }
}
