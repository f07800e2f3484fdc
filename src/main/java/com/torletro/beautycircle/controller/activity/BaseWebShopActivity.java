/*
 * The base of the web-shop screens: a web page over a camera area, the page's loading and error
 * states, and the shop's links. onCreate sets the layout, binds the views, reports that setup is
 * complete and opens what the launch intent asks for (its RedirectUrl page, or its link). A link
 * that the page opens goes to handleDeepLink when the screen takes it, web pages load in place.
 * The screen is also the loading session of its page (SessionHost), and it keeps the ongoing
 * live notification and the live count shown in its camera area up to date.
 */
package com.torletro.beautycircle.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pf.common.utility.Log;
import com.torletro.beautycircle.BaseActivity;
import com.torletro.beautycircle.service.notification.OnGoingLiveNotificationService;
import com.torletro.beautycircle.utility.js.JsBridge;

import app.core.SessionHost;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public abstract class BaseWebShopActivity extends BaseActivity implements SessionHost {

    private static final String TAG = "BaseWebShopActivity";

    /** How often the live status is refreshed while the screen is resumed. */
    public static final long LIVE_STATUS_INTERVAL_MILLIS = 60_000L;

    public WebView webView;
    public JsBridge webBridge;
    public View loadingView;
    public View errorView;
    /** The page that was asked for last (empty before any). */
    public String currentUrl = "";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable liveStatusCheck = new Runnable() {
        @Override
        public void run() {
            refreshLiveStatus();
            handler.postDelayed(this, LIVE_STATUS_INTERVAL_MILLIS);
        }
    };
    private boolean liveStatusChecking;
    private LiveNotificationHelper liveNotificationHelper;

    private boolean cancelable = true;
    private OnBackListener onBackListener;

    /**
     * The ongoing notification of the live shows, as the screen sees it: it takes it away while
     * the screen shows the live itself.
     */
    public final class LiveNotificationHelper {
        public void cancel() {
            OnGoingLiveNotificationService.cancel(BaseWebShopActivity.this);
        }

        /** The live count of the last update. */
        public int getLiveCount() {
            return OnGoingLiveNotificationService.getLiveCount(BaseWebShopActivity.this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bindViews();
        onSetupComplete();
        openLaunchIntent(getIntent());
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(liveStatusCheck);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveStatusChecking) {
            handler.removeCallbacks(liveStatusCheck);
            handler.postDelayed(liveStatusCheck, LIVE_STATUS_INTERVAL_MILLIS);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(liveStatusCheck);
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public int getLayoutId() {
        return R.layout.bc_activity_web_shop;
    }

    /** Finds the page's views and readies the web view. */
    public void bindViews() {
        loadingView = findViewById(R.id.web_viewer_loading);
        errorView = findViewById(R.id.web_viewer_network_error);
        View retry = findViewById(R.id.web_viewer_retry);
        if (retry != null) {
            retry.setOnClickListener(v -> {
                showErrorPage(false);
                if (webView != null && !TextUtils.isEmpty(currentUrl)) {
                    openPage(currentUrl);
                }
            });
        }
        View back = findViewById(R.id.web_viewer_back);
        if (back != null) {
            back.setOnClickListener(v -> onBackPressed());
        }
        webView = findViewById(R.id.web_viewer_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new ShopPageClient());
        webBridge = new JsBridge(webView);
    }

    /** The views are bound; subclasses build what rests on them. */
    public void onSetupComplete() {
    }

    /** The launch intent's page (its RedirectUrl), or else its link. */
    public void openLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String redirectUrl = intent.getStringExtra("RedirectUrl");
        if (!TextUtils.isEmpty(redirectUrl)) {
            loadRedirectUrl(redirectUrl, intent.getStringExtra("SourceType"));
        } else if (intent.getData() != null) {
            handleDeepLink(intent.getData());
        }
    }

    /** Takes the app's link; false when the screen does not take it. */
    public boolean handleDeepLink(Uri deepLink) {
        return false;
    }

    /** Whether a link of the page is one the screen takes itself rather than loading it. */
    public boolean canHandleDeepLink(Uri uri) {
        return false;
    }

    /** A screen started for a result has sent back where to go. */
    public void handleRedirect(Intent data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            handleRedirect(data);
        }
    }

    /** Loads the page; source tells where the request came from (null for none). */
    public void loadRedirectUrl(String redirectUrl, String source) {
        Log.d(TAG, "loadRedirectUrl " + redirectUrl + " from " + source);
        openPage(redirectUrl);
    }

    private void openPage(String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        currentUrl = url;
        setLoading(true);
        webView.loadUrl(url);
    }

    /** Opens the post in the app's link handler. */
    public void openPost(String postId, String source) {
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        Uri uri = new Uri.Builder()
                .scheme(getString(R.string.bc_scheme))
                .authority(getString(R.string.bc_host_post))
                .appendPath(postId)
                .appendQueryParameter("SourceType", source)
                .build();
        startActivity(new Intent(this, DeepLinkActivity.class).setData(uri));
    }

    /** Shows the error page over the web page, or takes it away. */
    public void showErrorPage(boolean show) {
        setLoading(false);
        if (errorView != null) {
            errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Back: the page goes back first; true when the screen has taken it. */
    public boolean handleBack() {
        if (onBackListener != null && cancelable && onBackListener.onBack()) {
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        return handleBack();
    }

    public LiveNotificationHelper getLiveNotificationHelper() {
        if (liveNotificationHelper == null) {
            liveNotificationHelper = new LiveNotificationHelper();
        }
        return liveNotificationHelper;
    }

    /** Refreshes the live status now and then while the screen is resumed. */
    public void startLiveStatusCheck() {
        liveStatusChecking = true;
        handler.removeCallbacks(liveStatusCheck);
        handler.postDelayed(liveStatusCheck, LIVE_STATUS_INTERVAL_MILLIS);
    }

    /** Shows the live count of the last update in the camera area's live notification. */
    public void refreshLiveStatus() {
        TextView liveCountView = findViewById(R.id.ycs_live_count);
        if (liveCountView != null) {
            int count = getLiveNotificationHelper().getLiveCount();
            liveCountView.setText(getResources().getQuantityString(R.plurals.ongoing_live_count, count, count));
        }
    }

    // SessionHost: the screen is the loading session of its page.

    @Override
    public void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setBackButton(View backButton) {
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackPressed());
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void setOnBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    @Override
    public void close() {
        setLoading(false);
    }

    /** Web pages load in place; the app's links go to the screen's link handling. */
    private final class ShopPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            setLoading(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            setLoading(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorPage(true);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                showErrorPage(true);
            }
        }

        private boolean handleUrl(String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return canHandleDeepLink(uri) && handleDeepLink(uri);
            }
            return handleDeepLink(uri);
        }
    }
}
