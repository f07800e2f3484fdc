package utils;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True when the activity exists and is neither finishing nor destroyed.
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Taps closer together than this are one tap. */
    static final long CLICK_INTERVAL_MS = 500L;

    private static final java.util.Map<Activity, ActivityContext> CONTEXTS = new java.util.WeakHashMap<>();

    public static synchronized ActivityContext of(Activity activity) {
        ActivityContext context = CONTEXTS.get(activity);
        if (context == null) {
            context = new ActivityContext(activity);
            CONTEXTS.put(activity, context);
        }
        return context;
    }

    public static final class ActivityContext {
        private final java.lang.ref.WeakReference<Activity> activity;
        private long lastClick = -CLICK_INTERVAL_MS;

        ActivityContext(Activity activity) {
            this.activity = new java.lang.ref.WeakReference<>(activity);
        }

        /** True for a tap on a live activity that does not follow another one at once. */
        public boolean canClick() {
            if (!ActivityUtils.isAlive(activity.get())) {
                return false;
            }
            long now = android.os.SystemClock.uptimeMillis();
            if (now - lastClick < CLICK_INTERVAL_MS) {
                return false;
            }
            lastClick = now;
            return true;
        }

        public boolean isAlive() {
            return ActivityUtils.isAlive(activity.get());
        }

        public boolean isValid() {
            return ActivityUtils.isAlive(activity.get());
        }

        /** Whether a screen reader (touch exploration) serves the activity. */
        public boolean isAccessibilityEnabled() {
            Activity activity = this.activity.get();
            if (activity == null) {
                return false;
            }
            android.view.accessibility.AccessibilityManager manager = (android.view.accessibility.AccessibilityManager)
                    activity.getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
            return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
        }
    }

    public static ActivityContext from(Activity activity) {
        return of(activity);
    }

    /** Whether the activity exists and is neither finishing nor destroyed. */
    public static boolean isValid(Activity activity) {
        return isAlive(activity);
    }

    /** A click listener that passes on only the taps that the activity can take (canClick). */
    public static android.view.View.OnClickListener guardClick(final ActivityContext context, final android.view.View.OnClickListener listener) {
        return v -> {
            if (context.canClick()) {
                listener.onClick(v);
            }
        };
    }

    /** The check that a wrapped listener makes: that the activity is still alive. */
    public static ActivityContext aliveCheck(Activity activity) {
        return of(activity);
    }

    /** A click listener that passes on the taps only while the activity is alive. */
    public static android.view.View.OnClickListener wrapClickListener(final ActivityContext context, final android.view.View.OnClickListener listener) {
        return v -> {
            if (context.isAlive()) {
                listener.onClick(v);
            }
        };
    }

    /** A dialog button listener that passes on the presses only while the activity is alive. */
    public static android.content.DialogInterface.OnClickListener wrapDialogListener(final ActivityContext context, final android.content.DialogInterface.OnClickListener listener) {
        return (dialog, which) -> {
            if (context.isAlive()) {
                listener.onClick(dialog, which);
            }
        };
    }

    /** Whether the activity is alive: not null, not finishing, not destroyed. */
    public static boolean isActive(Activity activity) {
        return isAlive(activity);
    }
    /** The same as aliveCheck: the check that a guarded listener makes. */
    public static ActivityContext checker(Activity activity) {
        return of(activity);
    }
    /** The same as wrapClickListener: the taps pass only while the activity is alive. */
    public static android.view.View.OnClickListener guard(final ActivityContext context, final android.view.View.OnClickListener listener) {
        return wrapClickListener(context, listener);
    }
}
