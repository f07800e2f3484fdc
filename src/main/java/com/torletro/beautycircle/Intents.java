package com.torletro.beautycircle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.pf.common.utility.Log;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;

/** Starts the screens and outside apps that the social part of the app opens. */
public final class Intents {

    private Intents() {
    }

    /** Hands the address to whichever app takes it; false when none does. */
    public static boolean openExternalUri(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("Intents", "openExternalUri: " + uri, e);
            return false;
        }
    }

    /** Hands the photo at that URI to the post screen (the share targets that take an image). */
    public static void startPostActivity(Activity activity, String fileUri) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new java.io.File(Uri.parse(fileUri).getPath())))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            Log.w("Intents", "startPostActivity: " + fileUri, e);
        }
    }


    /**
     * Hands the saved photo to the post screen for the event, with the guid of the photo it was
     * made from when there is one (the title is what the social screens pass along).
     */
    public static void openPostPage(Activity activity, String title, String sourceGuid, String filePath, String eventId) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new java.io.File(filePath)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("EventId", eventId)
                .putExtra("SourceGuid", sourceGuid);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            Log.w("Intents", "openPostPage: " + filePath, e);
        }
    }

    /**
     * Opens the page in the app's web viewer with the title (none when empty); topBarStyle is the
     * viewer's top bar style. The id and the last flag are what the social screens pass along;
     * this viewer shows the page the same way for every value of them.
     */
    public static void startWebViewerActivity(Activity activity, String url, int topBarStyle, long id, String title, boolean flag) {
        Intent intent = new Intent(activity, WebViewerExActivity.class)
                .putExtra(WebViewerExActivity.EXTRA_URL, url)
                .putExtra(WebViewerExActivity.EXTRA_TITLE, title)
                .putExtra(WebViewerExActivity.EXTRA_TOP_BAR_STYLE, topBarStyle);
        activity.startActivity(intent);
    }


    /**
     * Opens the web page in the app's web viewer, with the title; pullToRefresh lets the page be
     * reloaded by pulling, and id names what the page is about (0 for nothing).
     */
    public static void openWebPage(Activity activity, Uri uri, String title, String source, boolean pullToRefresh,
            boolean hideTopBar, String trackingCode, long id, boolean inApp) {
        startWebViewerActivity(activity, uri.toString(), hideTopBar ? 1 : 0, id, title, pullToRefresh);
    }

    /**
     * Opens the page of a community event (contest) in the web viewer: {@code <server>/event/<id>};
     * with a source, it is told as the page's source parameter. An empty title shows none.
     */
    public static void goToEvent(Activity activity, long eventId, String title, String source) {
        Uri.Builder page = Uri.parse(com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getServerUrl())
                .buildUpon().appendPath("event").appendPath(String.valueOf(eventId));
        if (source != null) {
            page.appendQueryParameter("source", source);
        }
        startWebViewerActivity(activity, page.build().toString(), 0, eventId, title, false);
    }

    // The screens that the cloud album opens.

    /** Opens the app's own link (ymk://...) or web address in this app. */
    public static void openUri(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(activity.getPackageName()));
        } catch (ActivityNotFoundException e) {
            Log.w("Intents", "openUri: " + uri, e);
        }
    }

    /** Shows the image at the address in an image viewer. */
    public static void openImage(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*"));
        } catch (ActivityNotFoundException e) {
            Log.w("Intents", "openImage: " + uri, e);
        }
    }

    /** Plays the video at the address with the player in the given mode, starting from the thumbnail. */
    public static void openVideoPlayer(Activity activity, Uri videoUri,
            com.torletro.beautycircle.view.widgetpool.video.VideoPlayCtrl.ViewType viewType,
            com.torletro.beautycircle.view.widgetpool.video.VideoPlayCtrl.Orientation orientation,
            int videoWidth, int videoHeight, int startPosition, Uri thumbnailUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(videoUri, "video/*")
                .putExtra("ViewType", viewType.name())
                .putExtra("Orientation", orientation.name())
                .putExtra("VideoWidth", videoWidth)
                .putExtra("VideoHeight", videoHeight)
                .putExtra("StartPosition", startPosition)
                .putExtra("ThumbnailUri", thumbnailUri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("Intents", "openVideoPlayer: " + videoUri, e);
        }
    }

    /** Opens the main screen on the tab. */
    public static void openMainTab(Activity activity, com.torletro.beautycircle.controller.activity.MainActivity.TabPage tab) {
        try {
            activity.startActivity(new Intent(activity, com.torletro.beautycircle.controller.activity.MainActivity.class)
                    .putExtra("TabPage", tab.name()));
        } catch (ActivityNotFoundException e) {
            Log.w("Intents", "openMainTab: " + tab, e);
        }
    }

    /** Opens the community's tab once a sign-in has ended (the same as openMainTab). */
    public static void openMainTabAfterLogin(Activity activity, com.torletro.beautycircle.controller.activity.MainActivity.TabPage tab) {
        openMainTab(activity, tab);
    }

    /**
     * Opens the consultation page about the product and its item, from the content server; the
     * last flag is whether it opens over the current screen (it always does here).
     */
    public static void openConsultation(Activity activity, String productId, String itemGuid, boolean overCurrent) {
        com.pf.common.utility.UrlBuilder url = new com.pf.common.utility.UrlBuilder(
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getConsultationUrl("product"));
        url.add("productId", productId);
        url.add("itemGuid", itemGuid);
        startWebViewerActivity(activity, url.build(), 0, 0, "", overCurrent);
    }

    /** Opens the live show through the app's live link, with where it was opened from. */
    public static void openLive(Activity activity, String liveId, String sourceType) {
        Uri uri = new Uri.Builder()
                .scheme(activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_scheme))
                .authority(activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_host_live))
                .appendPath(liveId == null ? "" : liveId)
                .appendQueryParameter("SourceType", sourceType)
                .build();
        openUri(activity, uri);
    }

    /**
     * Readies a new intent of a screen: one that the recent-apps list brings back carries an old
     * link, so its redirect address and data are dropped and it opens the screen as it is.
     */
    public static void processIntent(Intent intent) {
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            intent.removeExtra("RedirectUrl");
            intent.setData(null);
        }
    }

    // The settings page's account rows.

    /** The request code of the account pages; the settings page shows the account again when one closes. */
    public static final int REQUEST_ACCOUNT_PAGE = 48129;

    /** Opens the account server's page (with the account's token) in the web viewer, for a result. */
    private static void openAccountPage(Activity activity, String page, String field) {
        Uri.Builder url = Uri.parse(com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getAccountPageUrl(page)).buildUpon()
                .appendQueryParameter("token", String.valueOf(com.torletro.beautycircle.utility.AccountManager.accountToken()));
        if (field != null) {
            url.appendQueryParameter("field", field);
        }
        activity.startActivityForResult(new Intent(activity, WebViewerExActivity.class)
                .putExtra(WebViewerExActivity.EXTRA_URL, url.build().toString()), REQUEST_ACCOUNT_PAGE);
    }

    /** The profile page, opened at the field (the settings' rows name theirs by number). */
    public static void openEditProfile(Activity activity, int field) {
        openAccountPage(activity, "editProfile", String.valueOf(field));
    }

    public static void openBeautyProfile(Activity activity, int field) {
        openAccountPage(activity, "beautyProfile", String.valueOf(field));
    }

    public static void openChangePassword(Activity activity) {
        openAccountPage(activity, "changePassword", null);
    }

    public static void openEmailSubscriptions(Activity activity) {
        openAccountPage(activity, "emailSubscriptions", null);
    }

    /** The account server's delete-account page, whose address the server's init answer gives. */
    public static void openDeleteAccount(Activity activity, String url, int topBarStyle) {
        startWebViewerActivity(activity, url, topBarStyle, 0L, "", false);
    }

    public static void openCloudAlbumSettings(Activity activity) {
        activity.startActivity(new Intent(activity, com.torletro.beautycircle.controller.activity.CloudAlbumSettingActivity.class));
    }

    /** The opening tutorial, again, from the source that names it. */
    public static void openTutorial(Activity activity, String source) {
        activity.startActivity(new Intent().setClassName(activity,
                "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.OpeningTutorialActivity")
                .putExtra("source", source));
    }

    public static void openEmailVerify(Activity activity, String source) {
        activity.startActivity(new Intent(activity, com.torletro.beautycircle.controller.activity.EmailVerifyActivity.class)
                .putExtra(com.torletro.beautycircle.controller.activity.EmailVerifyActivity.EXTRA_SOURCE, source));
    }

    /** The same as startWebViewerActivity. */
    public static void openWebViewer(Activity activity, String url, int topBarStyle, long id, String title, boolean flag) {
        startWebViewerActivity(activity, url, topBarStyle, id, title, flag);
    }

    /** Crops the first of the images as the settings ask; the cropped image comes back for the request code. */
    public static void openCropImage(Activity activity, java.util.ArrayList<Uri> images,
            com.torletro.beautycircle.controller.activity.CropImageActivity.CropSettings settings, int requestCode) {
        activity.startActivityForResult(new Intent(activity, com.torletro.beautycircle.controller.activity.CropImageActivity.class)
                .putParcelableArrayListExtra(com.torletro.beautycircle.controller.activity.CropImageActivity.EXTRA_IMAGES, images)
                .putExtra(com.torletro.beautycircle.controller.activity.CropImageActivity.EXTRA_SETTINGS, settings), requestCode);
    }

    // Sign-in.

    /** The request code of the sign-in screen; it answers RegisterActivity.RESULT_SIGNED_IN when the user is in. */
    public static final int REQUEST_LOGIN = 48144;

    /**
     * Opens the sign-in screen, for a result: mode 0 signs up by email, 1 signs in to an existing
     * account, 2 signs in with the social network (1 Facebook, 2 Weibo, 5 WeChat); flags are the
     * caller's options, passed on.
     */
    public static void startLoginActivity(Activity activity, int mode, int network, int flags) {
        activity.startActivityForResult(new Intent(activity, com.torletro.beautycircle.controller.activity.RegisterActivity.class)
                .putExtra("LoginMode", mode)
                .putExtra("SocialNetwork", network)
                .putExtra("LoginFlags", flags), REQUEST_LOGIN);
    }

    /** The same, where the caller also says whether to show the skip button (passed on). */
    public static void startLoginActivity(Activity activity, int mode, int network, int flags, boolean showSkip) {
        activity.startActivityForResult(new Intent(activity, com.torletro.beautycircle.controller.activity.RegisterActivity.class)
                .putExtra("LoginMode", mode)
                .putExtra("SocialNetwork", network)
                .putExtra("LoginFlags", flags)
                .putExtra("ShowSkip", showSkip), REQUEST_LOGIN);
    }

    // The test settings' viewers.

    /** Shows the text as rows of keys and values: pairs split at pairSeparator, each at keyValueSeparator. */
    public static void startKeyValueViewer(Activity activity, String title, String text, String pairSeparator, String keyValueSeparator) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        java.util.ArrayList<String> values = new java.util.ArrayList<>();
        for (String pair : text.split(java.util.regex.Pattern.quote(pairSeparator))) {
            if (pair.isEmpty()) {
                continue;
            }
            int at = pair.indexOf(keyValueSeparator);
            names.add(at < 0 ? pair : pair.substring(0, at));
            values.add(at < 0 ? "" : pair.substring(at + keyValueSeparator.length()));
        }
        activity.startActivity(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DebugListActivity.newIntent(activity, title, names, values));
    }

    /** Shows every entry of the app's preference files of those names. */
    public static void startPreferenceReader(Activity activity, java.util.ArrayList<String> preferenceNames) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        java.util.ArrayList<String> values = new java.util.ArrayList<>();
        for (String file : preferenceNames) {
            java.util.Map<String, ?> entries = new java.util.TreeMap<>(activity.getSharedPreferences(file, android.content.Context.MODE_PRIVATE).getAll());
            for (java.util.Map.Entry<String, ?> entry : entries.entrySet()) {
                names.add(file + ": " + entry.getKey());
                values.add(String.valueOf(entry.getValue()));
            }
        }
        activity.startActivity(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DebugListActivity.newIntent(activity, "Preferences", names, values));
    }

    /**
     * Shows what the system says about the device, with the launch's stored device checks and the
     * device's year class.
     */
    public static void startDeviceInfo(Activity activity, java.util.Map<String, ?> profile, Integer yearClass) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>(java.util.Arrays.asList(
                "Manufacturer", "Model", "Android", "SDK", "Year class"));
        java.util.ArrayList<String> values = new java.util.ArrayList<>(java.util.Arrays.asList(
                android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,
                String.valueOf(android.os.Build.VERSION.SDK_INT), String.valueOf(yearClass)));
        for (java.util.Map.Entry<String, ?> entry : new java.util.TreeMap<>(profile).entrySet()) {
            names.add(entry.getKey());
            values.add(String.valueOf(entry.getValue()));
        }
        activity.startActivity(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DebugListActivity.newIntent(activity, "Device", names, values));
    }

    /** Shows the items of the list (network requests, log files), one a row. */
    public static void startNetworkHistory(Activity activity, java.util.ArrayList<?> items) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        java.util.ArrayList<String> values = new java.util.ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            names.add(String.valueOf(i + 1));
            values.add(String.valueOf(items.get(i)));
        }
        activity.startActivity(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DebugListActivity.newIntent(activity, "Network", names, values));
    }

    /** Opens the community's expert settings: its server setting page. */
    public static void startExpertSetting(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity,
                "dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.TestEnvironmentActivity"));
    }

    /** Shows the deep links that the app opened since it started, the newest last. */
    public static void startDeepLinkHistory(Activity activity) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        java.util.ArrayList<String> values = new java.util.ArrayList<>();
        synchronized (DEEP_LINKS) {
            for (int i = 0; i < DEEP_LINKS.size(); i++) {
                names.add(String.valueOf(i + 1));
                values.add(DEEP_LINKS.get(i));
            }
        }
        activity.startActivity(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DebugListActivity.newIntent(activity, "Deep links", names, values));
    }

    /** Shows what the system says about the device: its maker, model, Android version and screen. */
    public static void startDeviceInfo(Activity activity) {
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        java.util.ArrayList<String> names = new java.util.ArrayList<>(java.util.Arrays.asList(
                "Manufacturer", "Model", "Android", "SDK", "Screen", "Density"));
        java.util.ArrayList<String> values = new java.util.ArrayList<>(java.util.Arrays.asList(
                android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,
                String.valueOf(android.os.Build.VERSION.SDK_INT), metrics.widthPixels + "x" + metrics.heightPixels,
                String.valueOf(metrics.densityDpi)));
        activity.startActivity(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DebugListActivity.newIntent(activity, "Device", names, values));
    }

    // Deep links.

    /** The deep links opened since the app started. */
    private static final java.util.List<String> DEEP_LINKS = new java.util.ArrayList<>();

    /**
     * Opens the app's own link through its deep-link screen, which routes it, telling it where the
     * link was followed from (source and tracking code).
     */
    public static void openDeepLink(Activity activity, Uri uri, String source, String trackingCode) {
        openDeepLink(activity, uri, source, trackingCode, false, false);
    }

    /** The same; newTask opens it in a task of its own, clearTop clears the screens above a running one. */
    public static void openDeepLink(Activity activity, Uri uri, String source, String trackingCode, boolean newTask, boolean clearTop) {
        synchronized (DEEP_LINKS) {
            DEEP_LINKS.add(String.valueOf(uri));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri, activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.DeepLinkActivity.class)
                .putExtra("SourceType", source)
                .putExtra("TrackingCode", trackingCode);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }

    // The circle types' pages.

    /**
     * Opens a circle type's page (its posts) through the app's circle link: its name, id and
     * default type ride in the link, showTopBar says whether the page shows its top bar, and
     * newTask and clearTop are as for openDeepLink; trackingCode may be null.
     */
    public static void openCircleType(Activity activity, String circleTypeName, long circleTypeId, String defaultType,
                                      boolean showTopBar, boolean newTask, boolean clearTop, String trackingCode) {
        if (activity == null) {
            return;
        }
        Uri uri = new Uri.Builder()
                .scheme(activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_scheme))
                .authority(activity.getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.bc_host_circle))
                .appendPath(String.valueOf(circleTypeId))
                .appendQueryParameter("CircleTypeName", circleTypeName)
                .appendQueryParameter("DefaultType", defaultType)
                .appendQueryParameter("ShowTopBar", String.valueOf(showTopBar))
                .build();
        openDeepLink(activity, uri, "circle_type", trackingCode, newTask, clearTop);
    }
}
