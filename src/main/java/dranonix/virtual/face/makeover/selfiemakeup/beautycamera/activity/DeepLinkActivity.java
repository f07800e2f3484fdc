package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pf.common.utility.Log;
import com.pf.common.utility.UriUtils;

import deeplink.DeepLinkParser;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper;

/**
 * Takes a link of the app's own scheme and opens the screen that it names: the live camera for
 * the makeupcam and trymakeupcamlooks hosts, an action link's screen (openAction), the home
 * screen for the launcher host, the web viewer for a link that carries a RedirectUrl.
 * It shows nothing of its own and closes at once.
 */
public class DeepLinkActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent() == null ? null : getIntent().getData();
        if (!openAction(this, uri, getIntent())) {
            Intent target = route(this, uri);
            if (target != null) {
                startActivity(target);
            }
        }
        finish();
    }

    /**
     * Opens what an action link (ymk://action/NAME?...) names, through ActionUrlHelper: a makeup
     * collection or an NFT look to try, in the live camera or on a photo as its enterPage or
     * editMode says, or the photo picker; false when the link is no such action.
     */
    static boolean openAction(Activity activity, Uri uri, Intent oldIntent) {
        if (uri == null || !uri.isHierarchical() || !activity.getString(R.string.action).equals(uri.getHost())) {
            return false;
        }
        String action = DeepLinkParser.parse(uri).action;
        if (action.equalsIgnoreCase(activity.getString(R.string.tryMakeupCollection))) {
            ActionUrlHelper.openTryMakeupCollection(activity, uri, uri.getQueryParameter("enterPage"), oldIntent);
        } else if (action.equalsIgnoreCase(activity.getString(R.string.a_try_nft_look))) {
            ActionUrlHelper.openTryNftLook(activity, uri, oldIntent);
        } else if (action.equals("pickphoto")) {
            ActionUrlHelper.openPhotoLibrary(activity, uri, oldIntent);
        } else {
            return false;
        }
        return true;
    }

    /** The screen that the link opens, null when it names none. */
    static Intent route(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        DeepLinkParser.ParsedLink link = DeepLinkParser.parse(uri);
        if (link.host.equals(activity.getString(R.string.host_makeupcam))
                || link.host.equals(activity.getString(R.string.host_trymakeupcamlooks))) {
            Intent intent = new Intent(activity, LiveCameraActivity.class).setData(uri);
            if (uri.isHierarchical()) {
                intent.putExtra("extra_look_guid", uri.getQueryParameter("Guid"));
                intent.putExtra("extra_sku_guid", uri.getQueryParameter("SkuGuid"));
            }
            return intent;
        }
        if (link.host.equals(activity.getString(R.string.host_launcher))) {
            return new Intent(activity, LauncherActivity.class);
        }
        String redirectUrl = UriUtils.getRedirectUrl(uri.toString());
        if (!TextUtils.isEmpty(redirectUrl)) {
            return new Intent(activity, WebViewerExActivity.class).putExtra(WebViewerExActivity.EXTRA_URL, redirectUrl);
        }
        Log.w("DeepLinkActivity", "link not routed: " + uri);
        return null;
    }
}
