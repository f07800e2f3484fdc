package concurrent;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Runs work on the main (UI) thread. */
public final class UiExecutor {
    private UiExecutor() {
    }

    /** Runs the work at once when on the main thread, else queues it there. */
    public static void runOnUiThread(Runnable runnable) {
        Globals.runOnUiThread(runnable);
    }
}
