package kr;

import android.app.Activity;

import zq.AsyncCallback;

/**
 * Whether an activity can still be worked with, and callbacks that are dropped once it cannot.
 */
public final class ActivityUtils {
    private final Activity activity;

    private ActivityUtils(Activity activity) {
        this.activity = activity;
    }

    /** The check of a fragment (util.ActivityUtils'): valid while it is added to an activity that is alive. */
    public static util.ActivityUtils forFragment(androidx.fragment.app.Fragment fragment) {
        return util.ActivityUtils.forFragment(fragment);
    }

    public static ActivityUtils of(Activity activity) {
        return new ActivityUtils(activity);
    }

    /** A screen that work is tied to (lifecycle.ActivityUtils.ActivityContext, under this class's name). */
    public interface ActivityContext extends lifecycle.ActivityUtils.ActivityContext {
    }

    /** The work, run only while the context is alive when its turn comes. */
    public static Runnable guard(final ActivityContext context, final Runnable work) {
        return () -> {
            if (context.isAlive()) {
                work.run();
            }
        };
    }

    /** Neither finishing nor destroyed. */
    public boolean isAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A callback that hands the outcome on only while the activity is alive. */
    public static <T> AsyncCallback<T> guard(final ActivityUtils target, final AsyncCallback<T> callback) {
        return new AsyncCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (target.isAlive()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (target.isAlive()) {
                    callback.onFailure(t);
                }
            }
        };
    }

    /** As of. */
    public static ActivityUtils state(Activity activity) {
        return of(activity);
    }

    /** Whether the activity is alive. */
    public static boolean isValid(Activity activity) {
        return of(activity).isAlive();
    }

    /** Whether the fragment is added, has its view and sits in an activity that is alive. */
    public static boolean isFragmentAvailable(androidx.fragment.app.Fragment fragment) {
        return fragment.isAdded() && fragment.getView() != null && isValid(fragment.getActivity());
    }
}
