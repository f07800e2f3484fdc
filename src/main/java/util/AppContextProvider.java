package util;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Runs work on the app's main thread.
 */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    /** Runs the runnable now when on the main thread, otherwise posts it there. */
    public static void runOnMainThread(Runnable runnable) {
        Globals.runOnMainThread(runnable);
    }
}
