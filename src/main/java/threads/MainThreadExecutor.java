package threads;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Runs work on the main thread. */
public final class MainThreadExecutor {
    private MainThreadExecutor() {
    }

    /** Queues the work on the main thread, after what is queued already. */
    public static void post(Runnable runnable) {
        Globals.post(runnable);
    }
}
