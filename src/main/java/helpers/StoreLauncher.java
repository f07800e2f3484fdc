package helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store app, with the source and medium of the referral; the store's
 * web page when no store app is installed.
 */
public final class StoreLauncher {
    private StoreLauncher() {
    }

    public static void openStore(Activity activity, String packageName, String source, String medium) {
        final String query = "id=" + packageName + "&referrer=" + Uri.encode("utm_source=" + source + "&utm_medium=" + medium);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?" + query)));
        }
    }
}
