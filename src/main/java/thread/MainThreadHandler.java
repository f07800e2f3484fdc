/*
 * Runs work on the main thread later.
 */
package thread;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {
    /**
     * The handler is bound to the main looper, so each posted runnable runs on the main thread,
     * whichever thread posts it.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {
    }

    /**
     * The delay is counted from this call.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
