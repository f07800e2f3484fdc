/*
 * Opens a how-to page in the web view. It adds an http scheme to a bare address, then loads the
 * page on the view's thread, records it and passes it to the deep-link handler.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.torletro.beautycircle.controller.activity.DeepLinkActivity;
import com.pf.common.utility.UriUtils;

public class LookHowToWebViewActivity extends WebViewerExActivity {
    @Override
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // An address with any scheme is kept as it is. Only one with no scheme gets the http
            // prefix.
            if (Uri.parse(url).getScheme() == null) {
                url = "http://" + url;
            }

            if (webView != null) {
                final String pageUrl = url;
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the view may be cleared before the posted task
                        // runs. The deep-link call still happens in that case.
                        if (webView != null) {
                            webView.loadUrl(pageUrl);
                            UriUtils.recordUrl(pageUrl);
                        }
                        DeepLinkActivity.handleUrl(pageUrl);
                    }
                });
            }
        }
    }
}
