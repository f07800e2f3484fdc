package guard;

import android.app.Activity;

import com.google.common.util.concurrent.FutureCallback;

import lifecycle.ActivityUtils;

/** Lets work reach a screen only while the screen is alive. */
public final class LifecycleGuard implements ActivityUtils.ActivityContext {
    private final Activity activity;

    private LifecycleGuard(Activity activity) {
        this.activity = activity;
    }

    public static LifecycleGuard of(Activity activity) {
        return new LifecycleGuard(activity);
    }

    public boolean isAlive() {
        return ActivityUtils.isAlive(activity);
    }

    @Override
    public boolean isValid() {
        return isAlive();
    }

    /** The runnable, run only while the screen is alive. */
    public static Runnable wrapRunnable(LifecycleGuard guard, Runnable runnable) {
        return ActivityUtils.wrapRunnable(guard, runnable);
    }

    /** The callback, told only while the screen is alive. */
    public static <V> FutureCallback<V> wrapCallback(LifecycleGuard guard, FutureCallback<V> callback) {
        return ActivityUtils.wrapCallback(guard, callback);
    }
}
