package context;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The application context, for code that holds no context of its own.
 */
public final class AppContextProvider {
    private AppContextProvider() {
    }

    public static Context getContext() {
        return Globals.getAppContext();
    }

    /** The same as getContext. */
    public static Context get() {
        return getContext();
    }

    /** Runs the runnable now when on the main thread, otherwise posts it there. */
    public static void runOnUiThread(Runnable r) {
        common.AppContextProvider.runOnUiThread(r);
    }
}
