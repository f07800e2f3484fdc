/*
 * Dialogs that action URLs lead to: the upgrade prompt, whose OK button runs the given listener.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public final class ActionUrlHelper {
    private ActionUrlHelper() {
    }

    public static AlertDialog showUpgradeDialog(Activity activity, DialogInterface.OnClickListener onUpgrade) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.Need_Upgrade_To_Try_This_Look)
                .setPositiveButton(R.string.dialog_Ok, onUpgrade)
                .setNegativeButton(R.string.dialog_Cancel, null)
                .show();
    }


    private static final String ACTION_URL_START = "ymk://action";

    public static boolean isActionUrl(String url) {
        return url != null && url.regionMatches(true, 0, ACTION_URL_START, 0, ACTION_URL_START.length());
    }

    /** The edit mode that a try URL continues in: "Live" opens the camera, any other the library. */
    private static final String MODE_LIVE = "Live";

    /**
     * Continues the action URL in the editor: the user picks a photo first. The URL and the
     * intent that led here go along.
     */
    public static void openPhotoLibrary(Activity activity, android.net.Uri uri, android.content.Intent oldIntent) {
        activity.startActivity(new android.content.Intent(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity.class)
                .setData(uri)
                .putExtra(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity.EXTRA_STATE,
                        new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity.State("editView"))
                .putExtra("OldIntent", oldIntent));
    }

    /** Continues the action URL in the live camera, with the look or SKU that it names. */
    public static void openLiveCamera(Activity activity, android.net.Uri uri, android.content.Intent oldIntent) {
        android.content.Intent intent = new android.content.Intent(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LiveCameraActivity.class)
                .setData(uri)
                .putExtra("OldIntent", oldIntent);
        if (uri.isHierarchical()) {
            intent.putExtra("extra_look_guid", uri.getQueryParameter("Guid"));
            intent.putExtra("extra_sku_guid", uri.getQueryParameter("SkuGuid"));
        }
        activity.startActivity(intent);
    }

    private static void openInMode(Activity activity, android.net.Uri uri, String mode, android.content.Intent oldIntent) {
        if (MODE_LIVE.equals(mode)) {
            openLiveCamera(activity, uri, oldIntent);
        } else {
            openPhotoLibrary(activity, uri, oldIntent);
        }
    }

    public static void openTryEffect(Activity activity, android.net.Uri uri, String mode, android.content.Intent oldIntent) {
        openInMode(activity, uri, mode, oldIntent);
    }

    public static void openTryMakeupCollection(Activity activity, android.net.Uri uri, String mode, android.content.Intent oldIntent) {
        openInMode(activity, uri, mode, oldIntent);
    }

    /**
     * The NFT look router (NftRedirectActivity) takes the URL's look guid, access code and
     * "editMode", and opens the camera's NFT looks or the editor.
     */
    public static void openTryNftLook(Activity activity, android.net.Uri uri, android.content.Intent oldIntent) {
        android.content.Intent router = new android.content.Intent(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.NftRedirectActivity.class)
                .putExtra("OldIntent", oldIntent);
        if (uri.isHierarchical()) {
            router.putExtra("guid", uri.getQueryParameter("guid"))
                    .putExtra("accesscode", uri.getQueryParameter("accesscode"))
                    .putExtra("editMode", uri.getQueryParameter("editMode"));
        }
        activity.startActivity(router);
    }

    /** An address that another app would open, routed through the app's redirect link instead. */
    public static final String ACTION_URL_PREFIX = "ymk://redirect/?RedirectUrl=";

    /** The app's own links: scheme ymk. */
    public static boolean isActionUrlScheme(String scheme) {
        return "ymk".equalsIgnoreCase(scheme);
    }

    /** Whether the app opens links of the scheme itself (its own ymk links). */
    public static boolean isSupportedScheme(String scheme) {
        return isActionUrlScheme(scheme);
    }

    /** An action URL that names what it acts on: its "id" parameter. */
    public static boolean isValidActionUrl(String url) {
        return isActionUrl(url) && !android.text.TextUtils.isEmpty(getActionId(url));
    }

    /** The id that the action URL names (its "id" parameter); "" when it names none. */
    public static String getActionId(String url) {
        String id = android.net.Uri.parse(url).getQueryParameter("id");
        return id == null ? "" : id;
    }

    /** The address an intent opens the link with: the app's own link, as it is. */
    public static android.net.Uri toIntentUri(android.net.Uri uri) {
        return uri;
    }

    // A look that a link opens.

    /** Opens the editor (through the photo picker) with the extras of the intent. */
    public static void startEdit(Activity activity, android.content.Intent intent) {
        startEditWithUri(activity, intent, android.net.Uri.EMPTY, false);
    }

    /** Opens the live camera with the extras of the intent. */
    public static void startCamera(Activity activity, android.content.Intent intent) {
        startCameraWithUri(activity, android.net.Uri.EMPTY, intent);
    }

    /**
     * Opens the editor (through the photo picker) for the link's uri, with the extras of the
     * intent; newTask starts it on a task of its own.
     */
    public static void startEditWithUri(Activity activity, android.content.Intent intent, android.net.Uri uri, boolean newTask) {
        android.content.Intent edit = new android.content.Intent(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity.class)
                .setData(uri)
                .putExtra(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity.EXTRA_STATE,
                        new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity.State("editView"));
        if (intent.getExtras() != null) {
            edit.putExtras(intent.getExtras());
        }
        if (newTask) {
            edit.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(edit);
    }

    /** Opens the live camera for the link's uri, with the extras of the intent. */
    public static void startCameraWithUri(Activity activity, android.net.Uri uri, android.content.Intent intent) {
        android.content.Intent camera = new android.content.Intent(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LiveCameraActivity.class)
                .setData(uri);
        if (intent.getExtras() != null) {
            camera.putExtras(intent.getExtras());
        }
        activity.startActivity(camera);
    }

    /** Opens the FAQ page of the content server in the app's web viewer. */
    public static void openFaq(Activity activity) {
        com.torletro.beautycircle.Intents.startWebViewerActivity(activity,
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getFaqUrl(), 0, 0L,
                activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.setting_faq), false);
    }

    // Acting on an action URL (deep links, push, banners, pending actions).

    /**
     * Opens the screen that the action URL names, through the app's link router (DeepLinkActivity),
     * with the intent that led here; the activity finishes when asked. A URL that is not one of
     * the app's links is refused.
     */
    public static void handleActionUrl(String url, Activity activity, android.content.Intent oldIntent, boolean finishActivity) {
        android.net.Uri uri = android.net.Uri.parse(url == null ? "" : url);
        if (!isSupportedScheme(uri.getScheme())) {
            throw new IllegalArgumentException("not an action URL: " + url);
        }
        activity.startActivity(new android.content.Intent(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DeepLinkActivity.class)
                .setData(uri)
                .putExtra("OldIntent", oldIntent));
        if (finishActivity) {
            activity.finish();
        }
    }

    /** The same as handleActionUrl. */
    public static void startActivityByActionUrl(String url, Activity activity, android.content.Intent oldIntent, boolean finishActivity) {
        handleActionUrl(url, activity, oldIntent, finishActivity);
    }

    /** Tells the user that the link could not be opened; onDismiss (when given) runs as the message closes. */
    public static void handleError(Activity activity, Throwable error, DialogInterface.OnDismissListener onDismiss) {
        com.pf.common.utility.Log.w("ActionUrlHelper", "action URL failed: " + error);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.action_url_error)
                .setPositiveButton(R.string.dialog_Ok, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * Runs the command of a silent push (ymk://action/command?cmd=...), which shows nothing:
     * "clear_cache" drops the kept server answers so that they are fetched again, "refresh_banner"
     * the kept banners; another command is only logged.
     */
    public static void executeSilentCommand(String url, android.content.Context context) {
        String command = android.net.Uri.parse(url).getQueryParameter("cmd");
        if ("clear_cache".equals(command)) {
            app.helpers.CacheCleanHelper.cleanAllCaches();
        } else if ("refresh_banner".equals(command)) {
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils.reset();
        } else {
            com.pf.common.utility.Log.w("ActionUrlHelper", "unknown silent command: " + url);
        }
    }

    /** The address with the query (name=value) added to its own. */
    public static String appendQuery(String url, String query) {
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
