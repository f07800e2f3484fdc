package com.torletro.beautycircle.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pf.common.utility.Log;
import com.pf.common.utility.UriUtils;
import com.torletro.beautycircle.model.network.NetworkPost;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraLiveAudienceActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraPostActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;

/**
 * Takes a link of the app's own schemes. A live link (live/ID) opens that show in the camera's
 * live audience screen, a post link (post/ID) that post in the post screen, a circle link
 * (circle/ID?CircleTypeName=...) the community's main screen on that circle; a link that carries a RedirectUrl opens that page in the web viewer
 * when it is a web page of the app's own server (isOwnPage); any other link is logged as one that this build does not route. The screen shows nothing of its own
 * and closes at once.
 */
public class DeepLinkActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        route(this, getIntent() == null ? null : getIntent().getData());
        finish();
    }

    /** Hands an address that a page has opened to the link handler when it is one of the app's links. */
    public static boolean handleUrl(String url) {
        return handleDeepLink(url);
    }

    /** Opens the link when its scheme is one of the app's; other addresses are left alone. */
    public static boolean handleDeepLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!isAppLink(uri)) {
            return false;
        }
        Context context = Globals.getInstance();
        context.startActivity(new Intent(context, DeepLinkActivity.class)
                .setData(uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    static boolean isAppLink(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        Context context = Globals.getInstance();
        return scheme.equalsIgnoreCase(context.getString(R.string.appscheme))
                || scheme.equalsIgnoreCase(context.getString(R.string.bc_scheme))
                || scheme.equalsIgnoreCase(context.getString(R.string.bc_appscheme));
    }

    static void route(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        String redirectUrl = UriUtils.getRedirectUrl(uri.toString());
        String liveId = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (activity.getString(R.string.bc_host_live).equals(uri.getHost()) && !TextUtils.isEmpty(liveId)) {
            activity.startActivity(new Intent(activity, CameraLiveAudienceActivity.class)
                    .putExtra("extra_live_id", liveId)
                    .putExtra("SourceType", uri.getQueryParameter("SourceType")));
        } else if (activity.getString(R.string.bc_host_post).equals(uri.getHost()) && TextUtils.isDigitsOnly(liveId) && !liveId.isEmpty()) {
            openPost(activity, Long.parseLong(liveId));
        } else if (activity.getString(R.string.bc_host_circle).equals(uri.getHost()) && TextUtils.isDigitsOnly(liveId) && !liveId.isEmpty()) {
            activity.startActivity(new Intent(activity, MainActivity.class).setData(uri));
        } else if (!TextUtils.isEmpty(redirectUrl) && isOwnPage(redirectUrl)) {
            activity.startActivity(new Intent(activity, WebViewerExActivity.class)
                    .putExtra(WebViewerExActivity.EXTRA_URL, redirectUrl));
        } else {
            Log.w("DeepLinkActivity", "link not routed: " + uri);
        }
    }

    /** Whether the address is an http or https page on the host of the app's server (the SERVER_URL setting). */
    public static boolean isOwnPage(String url) {
        Uri page = Uri.parse(url);
        String host = Uri.parse(YMKNetworkAPI.getServerUrl()).getHost();
        return ("http".equalsIgnoreCase(page.getScheme()) || "https".equalsIgnoreCase(page.getScheme()))
                && host != null && host.equalsIgnoreCase(page.getHost());
    }

    /** Opens the post in the post screen once the server has sent it, as home's live replay does (LauncherFragment2.openLiveReplay). */
    public static void openPost(Activity activity, long postId) {
        Context context = activity.getApplicationContext();
        NetworkPost.getPost(null, postId, null).done(post -> {
            if (post != null && post.mainPost != null) {
                context.startActivity(new Intent(context, CameraPostActivity.class)
                        .putExtra("Post", post.mainPost.toString())
                        .putExtra("ShowTopPanel", true)
                        .putExtra("ScrollPosition", 0)
                        .putExtra("referrerCampaign", "")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
