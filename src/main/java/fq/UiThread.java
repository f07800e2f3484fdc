package fq;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Runs work on the main (UI) thread. */
public final class UiThread {
    private UiThread() {
    }

    /** Queues the work on the main thread, after what is queued already. */
    public static void post(Runnable runnable) {
        Globals.post(runnable);
    }
}
