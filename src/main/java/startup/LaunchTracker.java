/*
 * When the editor was last started, on the uptime clock.
 */
package startup;

import android.os.SystemClock;

public final class LaunchTracker {
    private static volatile long launchedAt = -1L;

    private LaunchTracker() {
    }

    /** Records now as the editor's start. */
    public static void mark() {
        launchedAt = SystemClock.elapsedRealtime();
    }

    /** Whole seconds since the editor's start; 0 before it was marked. */
    public static long getSecondsSinceLaunch() {
        long start = launchedAt;
        return start < 0 ? 0L : (SystemClock.elapsedRealtime() - start) / 1000L;
    }
}
