/*
 * Whether an activity is still alive: from(activity).isAlive() is false for null, finishing or
 * destroyed activities.
 */
package util;

import android.app.Activity;

public final class ActivityUtils {
    /** The work, run only while the activity is alive. */
    public static Runnable guard(ActivityUtils ref, Runnable work) {
        return () -> {
            if (ref.isAlive()) {
                work.run();
            }
        };
    }

    private final java.util.function.BooleanSupplier alive;

    private ActivityUtils(Activity activity) {
        this.alive = () -> activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private ActivityUtils(java.util.function.BooleanSupplier alive) {
        this.alive = alive;
    }

    public static ActivityUtils from(Activity activity) {
        return new ActivityUtils(activity);
    }

    public boolean isAlive() {
        return alive.getAsBoolean();
    }

    // Checks of a fragment, and of several screens at once.

    /** The activity's check (the same as from). */
    public static ActivityUtils forActivity(Activity activity) {
        return new ActivityUtils(activity);
    }

    /** Alive while the fragment is added to an activity that is alive. */
    public static ActivityUtils forFragment(androidx.fragment.app.Fragment fragment) {
        return new ActivityUtils(() -> isAlive(fragment));
    }

    /** Alive while every one of the checks is. */
    public static ActivityUtils all(ActivityUtils... checks) {
        return new ActivityUtils(() -> {
            for (ActivityUtils check : checks) {
                if (!check.isAlive()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The same as isAlive (the names that callers use). */
    public boolean check() {
        return isAlive();
    }

    public boolean isAvailable() {
        return isAlive();
    }

    public boolean isValid() {
        return isAlive();
    }


    public static ActivityUtils of(Activity activity) {
        return new ActivityUtils(activity);
    }

    /** Whether the activity is alive. */
    public static boolean isUsable(Activity activity) {
        return from(activity).isAlive();
    }

    /** Whether the activity is alive. */
    public static boolean isActivityAlive(Activity activity) {
        return from(activity).isAlive();
    }

    /** Whether the activity is alive: not null, not finishing, not destroyed. */
    public static boolean isAlive(Activity activity) {
        return from(activity).isAlive();
    }

    /** Whether the fragment is added to an activity that is alive. */
    public static boolean isAlive(androidx.fragment.app.Fragment fragment) {
        return fragment.isAdded() && isAlive(fragment.getActivity());
    }

    /** Whether the activity is alive (the same as isAlive). */
    public static boolean isAvailable(Activity activity) {
        return isAlive(activity);
    }

    /** The activity's check (the same as from). */
    public static ActivityUtils watch(Activity activity) {
        return new ActivityUtils(activity);
    }

    /** The activity's state: whether it is still alive. */
    public static ActivityState getState(Activity activity) {
        return new ActivityState(from(activity));
    }

    /** Hands the outcome to callback only while the activity of the state is alive. */
    public static <V> com.google.common.util.concurrent.FutureCallback<V> bindCallback(ActivityState state,
            com.google.common.util.concurrent.FutureCallback<V> callback) {
        return bind(state.check, callback);
    }

    /** An activity's state, taken by getState. */
    public static final class ActivityState {
        private final ActivityUtils check;

        private ActivityState(ActivityUtils check) {
            this.check = check;
        }

        public boolean isAlive() {
            return check.isAlive();
        }
    }

    /** Hands the outcome to callback only while the check is alive. */
    public static <V> com.google.common.util.concurrent.FutureCallback<V> bind(ActivityUtils check,
            com.google.common.util.concurrent.FutureCallback<V> callback) {
        return lifecycle.ActivityUtils.bind(check::isAlive, callback);
    }
}
