package core;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The application context and the main thread, for code that holds no context of its own.
 */
public final class AppEnv {
    private AppEnv() {
    }

    public static Context getContext() {
        return Globals.getAppContext();
    }

    public static void runOnMainThread(Runnable r) {
        Globals.runOnMainThread(r);
    }

    public static void post(Runnable r) {
        Globals.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        Globals.postDelayed(r, delayMillis);
    }
}
