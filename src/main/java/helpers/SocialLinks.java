/*
 * Each method opens one network through its app's launch intent when the package manager finds
 * one, else through the in-app web viewer; Instagram goes through InstagramHelper, which does the
 * same.
 */
package helpers;

import android.app.Activity;
import android.content.Intent;

import com.torletro.beautycircle.Intents;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import helper.InstagramHelper;

/** Opens the app's places on the social networks: their apps when installed, else the app's follow-us page. */
public final class SocialLinks {
    private static final String VIDEO_APP_PACKAGE = "com.google.android.youtube";

    private SocialLinks() {
    }

    public static void openInstagram(Activity activity) {
        InstagramHelper.open(activity);
    }

    public static void openYoutube(Activity activity) {
        // Null when the app is not installed or has no launcher activity.
        Intent app = activity.getPackageManager().getLaunchIntentForPackage(VIDEO_APP_PACKAGE);
        if (app != null) {
            activity.startActivity(app);
        } else {
            Intents.openWebViewer(activity, activity.getString(R.string.setting_follow_ig_url), 0, 0L, null, false);
        }
    }
}
