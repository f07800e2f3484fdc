package profiling;

import android.os.SystemClock;

import com.pf.common.utility.Log;

/**
 * Marks named points of the start-up, each logged with the time since the first mark.
 */
public final class TimeMarker {
    private static final String TAG = "TimeMarker";
    private static long firstMark;

    private TimeMarker() {
    }

    public static synchronized void mark(String name) {
        final long now = SystemClock.elapsedRealtime();
        if (firstMark == 0) {
            firstMark = now;
        }
        Log.d(TAG, name + " +" + (now - firstMark) + "ms");
    }
}
