/*
 * Activity lifecycle checks: an activity is ready for fragment and dialog work while it is at least
 * created and its state is not yet saved, and alive while it is neither finishing nor destroyed.
 */
package utility;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Whether the fragment is added to an activity that is alive. */
    public static boolean isAlive(androidx.fragment.app.Fragment fragment) {
        return fragment.isAdded() && isAlive(fragment.getActivity());
    }

    /** The activity's lifecycle, for checks such as isActive. */
    public static LifecycleState from(FragmentActivity activity) {
        return new LifecycleState(activity);
    }

    public static boolean isActivityReady(FragmentActivity activity) {
        return getLifecycleState(activity).isReady();
    }

    public static LifecycleState getLifecycleState(FragmentActivity activity) {
        return new LifecycleState(activity);
    }

    public static final class LifecycleState {
        private final FragmentActivity activity;

        LifecycleState(FragmentActivity activity) {
            this.activity = activity;
        }

        /** Alive and at least started (on screen). */
        public boolean isActive() {
            return isAlive(activity) && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        public boolean isReady() {
            return isAlive(activity)
                    && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)
                    && !activity.getSupportFragmentManager().isStateSaved();
        }
    }

    /** The activity as the live panels check it (whether a screen reader serves it). */
    public static utils.ActivityUtils.ActivityContext of(Activity activity) {
        return utils.ActivityUtils.from(activity);
    }

    /** What kind of screen the activity has. */
    public static ScreenInfo getInfo(Activity activity) {
        return new ScreenInfo(activity.getResources().getConfiguration().smallestScreenWidthDp >= 600);
    }

    public static final class ScreenInfo {
        private final boolean tablet;

        ScreenInfo(boolean tablet) {
            this.tablet = tablet;
        }

        /** A tablet: the screen's smaller side is 600dp or more. */
        public boolean isTablet() {
            return tablet;
        }
    }
}
