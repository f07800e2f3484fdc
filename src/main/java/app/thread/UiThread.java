package app.thread;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Runs work later on the UI thread.
 */
public final class UiThread {
    private UiThread() {
    }

    public static void post(Runnable runnable) {
        Globals.post(runnable);
    }
}
