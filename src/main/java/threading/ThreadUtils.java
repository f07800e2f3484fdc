package threading;

import android.os.Looper;

/**
 * Checks of the thread that code runs on.
 */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    /** Throws when called on the main thread, where blocking work must not run. */
    public static void checkWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not run on the main thread");
        }
    }
}
