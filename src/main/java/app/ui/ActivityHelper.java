/*
 * Intent helpers for activities.
 */
package app.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.app.Activity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;

public final class ActivityHelper {
    /** Copies every extra of one intent onto another. */
    public static void copyExtras(Intent from, Intent to) {
        if (from.getExtras() != null) {
            to.putExtras(from.getExtras());
        }
    }

    /** Opens the AI aging page (its photo picker). */
    public static void openPage(android.app.Activity activity) {
        activity.startActivity(new Intent().setClassName(activity,
                "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.AgingPickerActivity"));
    }

    /** The screen's lifecycle, to ask whether it is still alive. */
    public static guard.LifecycleGuard from(android.app.Activity activity) {
        return guard.LifecycleGuard.of(activity);
    }

    private ActivityHelper() {
    }

    /** Puts value under key only when it is not empty; a null or "" value leaves the intent as it is. */
    public static void putOptionalExtra(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }


    /** Drops from the activity's intent the event that the layer page exported for, once the page goes. */
    public static void resetIntent(Intent intent) {
        if (intent != null) {
            intent.removeExtra("EventId");
        }
    }

    /**
     * Leaving a screen that has nothing under it goes to the home screen, and the screen finishes
     * (true); otherwise the screen below shows again when the caller finishes (false).
     */
    public static boolean navigateBack(Activity activity) {
        if (activity.isTaskRoot()) {
            activity.startActivity(new Intent(activity, LauncherActivity.class));
            activity.finish();
            return true;
        }
        return false;
    }

    /** A screen leaves on its own (it finishes next): as navigateBack, the home screen shows when nothing is under it. */
    public static void notifyExit(Activity activity) {
        navigateBack(activity);
    }

    /** Shows a message in a dialog with an OK button; nothing when the screen is gone or the message is empty. */
    public static void showMessage(Activity activity, String message) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        new android.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Opens the one-to-one consultation's sign-in page (the opening tutorial's single login page,
     * OneToOneLogin), whose signed-in result goes on to the consultation; toBaPage is the redirect's
     * TO_BA_PAGE, read there as the beauty-academy flag.
     */
    public static void startSignIn(Activity activity, boolean toBaPage) {
        activity.startActivity(new Intent(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.OpeningTutorialActivity.class)
                .putExtra("OneToOneLogin", true)
                .putExtra("TO_BA_PAGE", toBaPage));
    }

    /**
     * Opens the call page for the beauty advisor that the values name (the page that calls from
     * the community, as a brand's call does); empty values are left out.
     */
    public static void startBaCall(Activity activity, String baId, String baName, String brandId, String baAvatar,
            String baIsActive, String feePerMin, String previousPage) {
        Intent intent = new Intent().setComponent(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes.BRAND_CALL_PAGE);
        putOptionalExtra(intent, "BAId", baId);
        putOptionalExtra(intent, "BAName", baName);
        putOptionalExtra(intent, "BrandId", brandId);
        putOptionalExtra(intent, "BAAvatar", baAvatar);
        putOptionalExtra(intent, "BAIsActive", baIsActive);
        putOptionalExtra(intent, "FeePerMin", feePerMin);
        putOptionalExtra(intent, "PreviousPage", previousPage);
        activity.startActivity(intent);
    }

    /** The sign-in that the screen ran was given up: the screen reports a cancelled result. */
    public static void onLoginAborted(Activity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
    }

    /**
     * The aging wait screen, by name (it is not in the build yet); it reads the extras below and
     * goes on to the aging result.
     */
    public static final String AGING_TIME_TRAVEL_ACTIVITY = "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.AgingTimeTravelActivity";
    public static final String EXTRA_AGING_CROP_PATH = "aging_crop_image";
    public static final String EXTRA_AGING_SKIN_SMOOTH_PATH = "aging_crop_skinsmooth_image";
    public static final String EXTRA_AGING_FROM_CAMERA = "IS_FROM_AGING_CAM";

    /**
     * Opens the aging of the photo sent (cropPath) and its smoothed copy; the extras of the intent
     * that led to the photo go along, and whether the photo came from the aging camera.
     */
    public static Intent createAgingResultIntent(Activity activity, Intent sourceIntent, String cropPath,
                                                 String skinSmoothPath, boolean fromCamera) {
        Intent intent = sourceIntent != null ? new Intent(sourceIntent) : new Intent();
        return intent.setComponent(new android.content.ComponentName(activity, AGING_TIME_TRAVEL_ACTIVITY))
                .putExtra(EXTRA_AGING_CROP_PATH, cropPath)
                .putExtra(EXTRA_AGING_SKIN_SMOOTH_PATH, skinSmoothPath)
                .putExtra(EXTRA_AGING_FROM_CAMERA, fromCamera);
    }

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

    /**
     * Opens the makeup camera with the caller's intent, whose extras say where the camera was
     * opened from and the screen that its back goes to (the library picker's camera button).
     */
    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent.setClass(activity, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity.class));
    }

    /** Opens the launcher. */
    public static void openLauncher(Activity activity) {
        activity.startActivity(new Intent(activity, LauncherActivity.class));
    }

    /** Asks for the biometric-privacy consent that a face feature needs, over the screen. */
    public static void requestFeatureAccess(androidx.fragment.app.FragmentActivity activity) {
        new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.BipaStateListDialogFragment(() -> {
        }).show(activity.getSupportFragmentManager(), "BipaStateListDialogFragment");
    }

    /**
     * The aging landing's photo picker (the aging library picker), opened in the given state;
     * source (may be null) is the intent that led there.
     */
    public static Intent createLibraryPickerIntent(Activity activity, Intent source,
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity.State state) {
        Intent intent = new Intent(activity, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.AgingPickerActivity.class);
        if (source != null && source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        return intent.putExtra(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity.EXTRA_STATE, state);
    }

    /**
     * Opens the subscriptions' web store page in the web viewer; sourceInfo (from
     * IAPWebStoreHelper.buildSourceInfo) tells it where it was opened from.
     */
    public static void openWebStore(Activity activity, String sourceInfo) {
        if (activity == null) {
            return;
        }
        String url = android.net.Uri.parse(com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getWebStoreUrl())
                .buildUpon().appendQueryParameter("sourceInfo", sourceInfo).build().toString();
        activity.startActivity(new Intent(activity, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity.class)
                .putExtra(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity.EXTRA_URL, url));
    }

    /** A share of a result started; logged with where the screen was opened from. */
    public static void onShareClicked(Intent intent) {
        logShare("share_clicked", intent);
    }

    /** The share screen is done; logged with where the screen was opened from. */
    public static void onShareFinished(Intent intent) {
        logShare("share_finished", intent);
    }

    private static void logShare(String name, Intent intent) {
        String source = intent == null ? null : intent.getStringExtra("SourceType");
        analytics.Analytics.logEvent(name, java.util.Collections.singletonMap("source", source == null ? "" : source));
    }

    /** Opens the web store page at the address (from IAPWebStoreHelper) in the web viewer. */
    public static void openWebPage(Activity activity, String url) {
        activity.startActivity(new Intent(activity, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity.class)
                .putExtra(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity.EXTRA_URL, url));
    }

    /**
     * Leaves the screen when it has one under it (it finishes, and that one shows again): true.
     * False when it is the task's root, which the caller leaves its own way.
     */
    public static boolean handleBack(Activity activity) {
        if (activity.isTaskRoot()) {
            return false;
        }
        activity.finish();
        return true;
    }

    /** Puts the text into the intent under the key, unless it is empty (then the intent has no such extra). */
    public static void putStringExtra(Intent intent, String key, String value) {
        if (value != null && !value.isEmpty()) {
            intent.putExtra(key, value);
        }
    }

    /**
     * Hands a feedback report to the app that the user picks to send it with: its subject names
     * the app and version, and the report's files go with it.
     */
    public static void startFeedback(Activity activity, com.torletro.beautycircle.model.network.NetworkFeedback.FeedbackConfig config) {
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain");
        if (config != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, config.product + " " + config.version);
            java.util.ArrayList<android.net.Uri> files = new java.util.ArrayList<>();
            for (String path : config.attachmentPath) {
                files.add(androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new java.io.File(path)));
            }
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            activity.startActivity(Intent.createChooser(send, null));
        } catch (android.content.ActivityNotFoundException e) {
            com.pf.common.utility.Log.w("ActivityHelper", "no app sends feedback", e);
        }
    }
    /** The web viewer's intent for the page; pullToRefresh lets the page be pulled down to load again. */
    public static Intent createWebViewIntent(Activity activity, String url, boolean pullToRefresh) {
        return new Intent(activity, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity.class)
                .putExtra(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity.EXTRA_URL, url)
                .putExtra(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity.EXTRA_PULL_TO_REFRESH, pullToRefresh);
    }

    /** The web viewer's intent for the web store page at the address (pull to refresh when asked). */
    public static Intent createWebStoreIntent(Activity activity, String url, boolean pullToRefresh) {
        return createWebViewIntent(activity, url, pullToRefresh);
    }

    /** Whether the screen may run a call: the camera and the microphone are granted. */
    public static boolean isPermitted(Activity activity) {
        return permissions.PermissionHelper2.hasPermissions(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationCameraCtrl.getRequiredPermissions());
    }

    // The skin diary opened from the acne camera.

    /**
     * Opens the skin diary on the score, with the camera's facing and the brand center that the
     * camera registered; acneInit opens it on the acne ring, and isContinue has it read the whole
     * log again.
     */
    public static void openSkinCareDiary(Activity activity, boolean isContinue,
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily.Score score,
            boolean cameraFacingBack, String brandCenterKey, boolean acneInit) {
        activity.startActivity(new Intent().setClassName(activity,
                "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.SkinCareDailyActivity")
                .putExtra("SELECTED_SCORE", score.ordinal())
                .putExtra("QUERY_WHOLE_LOG", isContinue)
                .putExtra("CAMERA_FACING_BACK", cameraFacingBack)
                .putExtra("BRAND_CENTER_KEY", brandCenterKey)
                .putExtra("DIARY_INIT_ACNE", acneInit));
    }
}
