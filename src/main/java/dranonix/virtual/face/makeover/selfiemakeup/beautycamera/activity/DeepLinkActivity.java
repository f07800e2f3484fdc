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

/**
 * Takes a link of the app's own scheme and opens the screen that it names: the live camera for
 * the makeupcam and trymakeupcamlooks hosts, the web viewer for a link that carries a RedirectUrl.
 * It shows nothing of its own and closes at once.
 */
public class DeepLinkActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = route(this, getIntent() == null ? null : getIntent().getData());
        if (target != null) {
            startActivity(target);
        }
        finish();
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
        String redirectUrl = UriUtils.getRedirectUrl(uri.toString());
        if (!TextUtils.isEmpty(redirectUrl)) {
            return new Intent(activity, WebViewerExActivity.class).putExtra(WebViewerExActivity.EXTRA_URL, redirectUrl);
        }
        Log.w("DeepLinkActivity", "link not routed: " + uri);
        return null;
    }
}
