package commonutils;

import android.os.SystemClock;
import android.view.View;

/**
 * Wraps a click listener so that a tap which follows the last handled one too closely (a double
 * tap) is dropped.
 */
public final class ThrottledClick {
    /** Taps closer together than this are one tap. */
    private static final long CLICK_INTERVAL_MS = 500L;
    private long lastClick = -CLICK_INTERVAL_MS;

    public View.OnClickListener wrap(View.OnClickListener listener) {
        return view -> {
            final long now = SystemClock.uptimeMillis();
            if (now - lastClick < CLICK_INTERVAL_MS) {
                return;
            }
            lastClick = now;
            listener.onClick(view);
        };
    }
}
