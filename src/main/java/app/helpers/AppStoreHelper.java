package app.helpers;

import android.app.Activity;

import helpers.StoreLauncher;

/**
 * Opens the app's own page in the store.
 */
public final class AppStoreHelper {
    private AppStoreHelper() {
    }

    public static void openAppPage(Activity activity) {
        StoreLauncher.openStore(activity, activity.getPackageName(), "ymk", "about");
    }
}
