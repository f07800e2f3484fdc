package helper;

import android.app.Activity;
import android.content.Intent;

import com.torletro.beautycircle.Intents;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Opens the app's place on the photo-sharing network: its app when installed, else the app's own
 * follow-us page (setting_follow_ig_url) in the app's web viewer.
 */
public final class InstagramHelper {
    private static final String APP_PACKAGE = "com.instagram.android";

    private InstagramHelper() {
    }

    public static void open(Activity activity) {
        Intent app = activity.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE);
        if (app != null) {
            activity.startActivity(app);
        } else {
            Intents.openWebViewer(activity, activity.getString(R.string.setting_follow_ig_url), 0, 0L, null, false);
        }
    }
}
