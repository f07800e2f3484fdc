package lifecycle;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Whether an activity or fragment can still take UI work, and callbacks and tasks that run only
 * while it can: work that ends after the screen is gone is dropped.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** A screen, or several, that work is tied to. */
    public interface ActivityContext {
        boolean isValid();

        /** Whether the screens can still take UI work (isValid). */
        default boolean isAlive() {
            return isValid();
        }
    }

    /** What an activity can do now. */
    public static final class State {
        private final Activity activity;

        State(Activity activity) {
            this.activity = activity;
        }

        public boolean isAlive() {
            return ActivityUtils.isAlive(activity);
        }

        /** Alive and at least started. */
        public boolean isVisible() {
            return isAlive() && isAtLeast(Lifecycle.State.STARTED);
        }

        /** Alive and resumed: ready for the user's input. */
        public boolean isReady() {
            return isAlive() && isAtLeast(Lifecycle.State.RESUMED);
        }

        private boolean isAtLeast(Lifecycle.State state) {
            return !(activity instanceof LifecycleOwner)
                    || ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(state);
        }
    }

    /** Not null, not finishing and not destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isAlive(activity);
    }

    /** Added to a live activity and not being removed. */
    public static boolean isFragmentValid(Fragment fragment) {
        return isAttached(fragment) && !fragment.isRemoving() && isAlive(fragment.getActivity());
    }

    public static boolean isAttached(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached();
    }

    public static State state(Activity activity) {
        return new State(activity);
    }

    public static State of(Activity activity) {
        return new State(activity);
    }

    public static ActivityContext forActivity(final Activity activity) {
        return () -> isAlive(activity);
    }

    public static ActivityContext from(Activity activity) {
        return forActivity(activity);
    }

    public static ActivityContext guard(Activity activity) {
        return forActivity(activity);
    }

    public static ActivityContext lifecycleOf(Activity activity) {
        return forActivity(activity);
    }

    public static ActivityContext forFragment(final Fragment fragment) {
        return () -> isFragmentValid(fragment);
    }

    /** Valid while every one of contexts is. */
    public static ActivityContext combine(final ActivityContext... contexts) {
        return () -> {
            for (ActivityContext context : contexts) {
                if (!context.isValid()) {
                    return false;
                }
            }
            return true;
        };
    }

    /** Runs runnable only while context is valid. */
    public static Runnable wrapRunnable(final ActivityContext context, final Runnable runnable) {
        return () -> {
            if (context.isValid()) {
                runnable.run();
            }
        };
    }

    /**
     * Hands the outcome (and an AsyncCallback's after-hooks) to callback only while context is
     * valid.
     */
    public static <V> FutureCallback<V> wrapCallback(final ActivityContext context, final FutureCallback<V> callback) {
        return new concurrent.AsyncCallback<V>() {
            @Override
            public void onSuccess(V result) {
                if (context.isValid()) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (context.isValid()) {
                    callback.onFailure(t);
                }
            }

            @Override
            public void onComplete() {
                if (context.isValid() && callback instanceof concurrent.AsyncCallback) {
                    ((concurrent.AsyncCallback<V>) callback).runHooks();
                }
            }
        };
    }

    public static <V> FutureCallback<V> guard(ActivityContext context, FutureCallback<V> callback) {
        return wrapCallback(context, callback);
    }

    public static <V> FutureCallback<V> bind(ActivityContext context, FutureCallback<V> callback) {
        return wrapCallback(context, callback);
    }
}
