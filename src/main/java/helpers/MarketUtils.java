package helpers;

import android.app.Activity;

/**
 * Opens an app's page in the store, with the source and campaign of the referral.
 */
public final class MarketUtils {
    private MarketUtils() {
    }

    public static void openStore(Activity activity, String packageName, String source, String campaign) {
        StoreLauncher.openStore(activity, packageName, source, campaign);
    }
}
