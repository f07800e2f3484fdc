/*
 * Facts about the running app: a test build is a debuggable one.
 */
package appcontext;

import android.content.pm.ApplicationInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class AppContextProvider {
    private AppContextProvider() {
    }

    public static boolean isTestBuild() {
        return (Globals.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }



    public static void postDelayed(Runnable r, long delayMillis) {
        Globals.postDelayed(r, delayMillis);
    }

    /** The application context. */
    public static android.content.Context get() {
        return Globals.getAppContext();
    }

    /** The application context. */
    public static android.content.Context getContext() {
        return Globals.getAppContext();
    }

    /** Posts the runnable to the main thread, to run after what is queued there. */
    public static void post(Runnable r) {
        Globals.post(r);
    }

    /** Runs the runnable now when on the main thread, otherwise posts it there. */
    public static void runOnUiThread(Runnable r) {
        Globals.runOnUiThread(r);
    }

    /** The same as runOnUiThread: runs the runnable on the main thread. */
    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    /** Takes the runnable, posted (or posted with a delay) before, off the main thread's queue. */
    public static void removeCallbacks(Runnable r) {
        Globals.removeCallbacks(r);
    }

    /** The same as isTestBuild: a debuggable build. */
    public static boolean isDebugMode() {
        return isTestBuild();
    }

    /** The application. */
    public static android.app.Application getApplication() {
        return Globals.getInstance();
    }
}
