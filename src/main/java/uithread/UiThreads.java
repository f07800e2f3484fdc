/*
 * Runs work on the main thread later.
 */
package uithread;

import android.os.Handler;
import android.os.Looper;

public final class UiThreads {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreads() {
    }

    /** Queues the runnable on the main thread, also when called from it. */
    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
