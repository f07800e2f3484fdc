package common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The application context and the app's main thread, for code that holds no context of its own.
 */
public final class AppContextProvider {
    private AppContextProvider() {
    }

    public static Context get() {
        return Globals.getAppContext();
    }

    public static Context getContext() {
        return get();
    }

    /** Posts the runnable to the main thread, to run after what is queued there. */
    public static void post(Runnable runnable) {
        Globals.post(runnable);
    }

    /** Runs the runnable now when on the main thread, otherwise posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        Globals.runOnUiThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** The app's notification channel (the one named by the package), or null while none is registered. */
    @RequiresApi(Build.VERSION_CODES.O)
    @Nullable
    public static NotificationChannel getNotificationChannel() {
        final NotificationManager manager = (NotificationManager) get().getSystemService(Context.NOTIFICATION_SERVICE);
        return manager == null ? null : manager.getNotificationChannel(get().getPackageName());
    }
}
