/*
 * A web viewer that also treats the configured consultation URL as a special page and applies
 * DisplayHelper for it on resume. openUrl fills in a missing scheme and posts the load to the web
 * view, and deep-link handling runs in the same posted task.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.torletro.beautycircle.controller.activity.DeepLinkActivity;
import com.pf.common.utility.UriUtils;

import display.DisplayHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationSettings;

public class ExpiredWebViewActivity extends WebViewerExActivity {
    @Override
    public boolean isSpecialPage() {
        return hasMatchingConsultation() || super.isSpecialPage();
    }

    @Override
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (Uri.parse(url).getScheme() == null) {
            url = "http://" + url;
        }

        final String target = url;
        final View v = webView;
        // If webView is null when openUrl is called, nothing is posted, so neither the load nor
        // the deep-link handling happens.
        if (v != null) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    // webView is read again inside the task because it may have become null
                    // between posting and running.
                    WebView wv = webView;
                    if (wv != null) {
                        wv.loadUrl(target);
                        UriUtils.recordUrl(target);
                    }
                    // The deep link is handled even when the web view is gone by the time the task
                    // runs.
                    DeepLinkActivity.handleDeepLink(target);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasMatchingConsultation()) {
            DisplayHelper.apply(this, false);
        }
    }

    public final boolean hasMatchingConsultation() {
        String consultationUri = ConsultationSettings.getUrl();
        // An empty or unset consultation URL never matches, so that page is not treated as
        // special.
        return !TextUtils.isEmpty(consultationUri) && pageUrl.equals(consultationUri);
    }
}
