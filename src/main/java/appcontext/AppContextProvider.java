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



    // --- part camera ---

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
}
