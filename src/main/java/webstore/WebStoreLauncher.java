package webstore;

import android.app.Activity;

import base.ActivityStarter;

/**
 * Opens the web store's page in the app's web viewer.
 */
public final class WebStoreLauncher {
    private WebStoreLauncher() {
    }

    public static void open(Activity activity, String url) {
        ActivityStarter.startIapWebViewActivity(activity, url);
    }
}
