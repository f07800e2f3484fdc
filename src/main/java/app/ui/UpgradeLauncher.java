/*
 * Opens the app's page in the store so the user can install the newer version; nothing happens
 * when no installed app can show it.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.pf.common.utility.Log;

public final class UpgradeLauncher {
    private UpgradeLauncher() {
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error("UpgradeLauncher", "no store app", e);
        }
    }
}
