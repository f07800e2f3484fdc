package appcore;

import android.app.Activity;
import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The app's context, its main thread and its activities.
 */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context getContext() {
        return Globals.getAppContext();
    }

    /** Runs the runnable now when on the main thread, otherwise posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        Globals.runOnUiThread(runnable);
    }

    /** Whether the activity is the only one left in its task, so leaving it leaves the app. */
    public static boolean isLastActivity(Activity activity) {
        return activity.isTaskRoot();
    }
}
