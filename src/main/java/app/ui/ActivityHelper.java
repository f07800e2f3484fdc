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

    /** The aging result screen (not in the build yet), by name. */
    public static final String AGING_PREVIEW_ACTIVITY = "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.AgingPreviewActivity";
    public static final String EXTRA_AGING_CROP_PATH = "AGING_CROP_PATH";
    public static final String EXTRA_AGING_SKIN_SMOOTH_PATH = "AGING_SKIN_SMOOTH_PATH";
    public static final String EXTRA_AGING_FROM_CAMERA = "AGING_FROM_CAMERA";
    public static final String EXTRA_AGING_SOURCE_INTENT = "AGING_SOURCE_INTENT";

    /**
     * Opens the aging result for the photo sent (cropPath) and its smoothed copy; the intent that
     * led to the photo goes along, and whether the photo came from the camera.
     */
    public static Intent createAgingResultIntent(Activity activity, Intent sourceIntent, String cropPath,
                                                 String skinSmoothPath, boolean fromCamera) {
        return new Intent().setComponent(new android.content.ComponentName(activity, AGING_PREVIEW_ACTIVITY))
                .putExtra(EXTRA_AGING_CROP_PATH, cropPath)
                .putExtra(EXTRA_AGING_SKIN_SMOOTH_PATH, skinSmoothPath)
                .putExtra(EXTRA_AGING_FROM_CAMERA, fromCamera)
                .putExtra(EXTRA_AGING_SOURCE_INTENT, sourceIntent);
    }

    // --- part camera ---

    /** Goes to the home screen. */
    public static void goHome(Activity activity) {
        activity.startActivity(new Intent(activity, LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Opens the makeup camera. */
    public static void openCamera(Activity activity) {
        activity.startActivity(new Intent(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LiveCameraActivity.class));
    }

    /** Opens the launcher. */
    public static void openLauncher(Activity activity) {
        activity.startActivity(new Intent(activity, LauncherActivity.class));
    }

    /** The same as {@link #openCamera(Activity)}. */
    public static void openMakeupCam(Activity activity) {
        openCamera(activity);
    }
}
