/*
 * Intent helpers for activities.
 */
package app.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.app.Activity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;

public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** Puts value under key only when it is not empty; a null or "" value leaves the intent as it is. */
    public static void putOptionalExtra(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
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

    // --- part screens ---

    /** The sign-in that the screen ran was given up: the screen reports a cancelled result. */
    public static void onLoginAborted(Activity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
    }
}
