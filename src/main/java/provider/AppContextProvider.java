/*
 * Static pass-throughs to Globals for the application instance, its context and delayed posting;
 * the class holds no state of its own.
 */
package provider;

import android.app.Application;
import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The application, its context, and delayed work on the main thread.
 */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Application getApplication() {
        return Globals.getInstance();
    }

    public static Context getApplicationContext() {
        return Globals.getAppContext();
    }

    /**
     * Returns the same Globals.getAppContext() as getApplicationContext.
     */
    public static Context getContext() {
        return Globals.getAppContext();
    }

    /**
     * Timing and thread come from Globals.postDelayed; delayMillis is passed on unchecked.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        Globals.postDelayed(runnable, delayMillis);
    }
}
