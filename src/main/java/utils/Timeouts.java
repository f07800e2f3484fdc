package utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

/**
 * Click guard: a wrapped listener takes a click only when the last taken click is at least
 * DEFAULT_TIMEOUT ago and the owning activity (if any) is not finishing or destroyed.
 */
public class Timeouts {

    /** Milliseconds between two taken clicks, and the default wait for a guarded lock. */
    public static final long DEFAULT_TIMEOUT = 500L;

    private final Activity activity;
    private long lastTaken = Long.MIN_VALUE / 2;

    public Timeouts() {
        this(null);
    }

    public Timeouts(Activity activity) {
        this.activity = activity;
    }

    /** True (and the click counted) when a click may go through now. */
    public synchronized boolean take() {
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (now - lastTaken < DEFAULT_TIMEOUT) {
            return false;
        }
        lastTaken = now;
        return true;
    }

    public View.OnClickListener wrap(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && take()) {
                    listener.onClick(v);
                }
            }
        };
    }

    public View.OnLongClickListener wrapLongClick(final View.OnLongClickListener listener) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && take() && listener.onLongClick(v);
            }
        };
    }

    /** Runs the action only when a click may go through now. */
    public void throttle(Runnable action) {
        if (action != null && take()) {
            action.run();
        }
    }
}
