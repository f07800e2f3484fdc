package app.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** Whether an activity or fragment can still take UI work. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Not null, not finishing and not destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Added to its activity and not detached. */
    public static boolean isAttached(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached();
    }

    /** Attached, not being removed, and its activity alive. */
    public static boolean isUsable(Fragment fragment) {
        return isAttached(fragment) && !fragment.isRemoving() && isAlive(fragment.getActivity());
    }
}
