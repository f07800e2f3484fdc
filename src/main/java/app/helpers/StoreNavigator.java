package app.helpers;

import android.app.Activity;

import helpers.StoreLauncher;

/**
 * Opens the app's page in the store, where the user upgrades it.
 */
public final class StoreNavigator {
    private StoreNavigator() {
    }

    public static void openStore(Activity activity) {
        StoreLauncher.openStore(activity, activity.getPackageName(), "ymk", "upgrade");
    }
}
