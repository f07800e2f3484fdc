package app.ui;

import android.app.Activity;
import android.content.Intent;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;

/**
 * Navigation between the app's screens.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /**
     * Leaving a screen that has nothing under it goes to the home screen; otherwise the screen
     * below shows again when the caller finishes.
     */
    public static void navigateBack(Activity activity) {
        if (activity.isTaskRoot()) {
            activity.startActivity(new Intent(activity, LauncherActivity.class));
        }
    }
}
