package commonutil;

import android.app.Activity;

/**
 * Whether an activity can still take UI work, and runnables that run only while it can: work
 * that ends after the screen is gone is dropped.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Tells whether its activity is still alive. */
    public static final class Checker {
        private final Activity activity;

        Checker(Activity activity) {
            this.activity = activity;
        }

        public boolean isAlive() {
            return isValid(activity);
        }

        public boolean isAvailable() {
            return isValid(activity);
        }
    }

    /** Not null, not finishing and not destroyed. */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static Checker checker(Activity activity) {
        return new Checker(activity);
    }

    public static Checker of(Activity activity) {
        return new Checker(activity);
    }

    /** Runs runnable only while checker's activity is alive. */
    public static Runnable wrap(final Checker checker, final Runnable runnable) {
        return () -> {
            if (checker.isAlive()) {
                runnable.run();
            }
        };
    }
}
