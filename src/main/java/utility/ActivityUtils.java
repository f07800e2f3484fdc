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

        public boolean isReady() {
            return isAlive(activity)
                    && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)
                    && !activity.getSupportFragmentManager().isStateSaved();
        }
    }
}
