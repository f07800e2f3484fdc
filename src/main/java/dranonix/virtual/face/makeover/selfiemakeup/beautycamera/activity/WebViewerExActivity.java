package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pf.common.utility.Log;
import com.torletro.beautycircle.utility.js.JsBridge;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * Shows one web page. Callers hand it the page in the "RedirectUrl" extra, a caption in "Title",
 * "TopBarStyle" (0 or absent: a top bar with back and title; 1 and 2: the same bar with the title
 * centred), "PULL_TO_REFRESH" (default true) and, under the BACK_TARGET_INTENT key, the screen
 * that back leads to when the page has no history left.
 */
public class WebViewerExActivity extends BaseFragmentActivity {

    public static final String EXTRA_URL = "RedirectUrl";
    public static final String EXTRA_TITLE = "Title";
    public static final String EXTRA_TOP_BAR_STYLE = "TopBarStyle";
    public static final String EXTRA_PULL_TO_REFRESH = "PULL_TO_REFRESH";

    public WebView webView;
    public JsBridge webBridge;
    /** The page that the intent asked for (empty when none). */
    public String pageUrl = "";

    private View loadingView;
    private View networkErrorView;
    private SwipeRefreshLayout refreshLayout;
    private DialogInterface.OnCancelListener loadingCancelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_viewer_ex);
        Globals.ActivityType type = getActivityType();
        if (type != null) {
            Globals.getInstance().registerActivity(type, this);
        }

        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        TextView titleView = findViewById(R.id.web_viewer_title);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        if (intent.getIntExtra(EXTRA_TOP_BAR_STYLE, 0) != 0) {
            titleView.setGravity(android.view.Gravity.CENTER);
        }
        findViewById(R.id.web_viewer_back).setOnClickListener(clickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        }));

        loadingView = findViewById(R.id.web_viewer_loading);
        networkErrorView = findViewById(R.id.web_viewer_network_error);
        findViewById(R.id.web_viewer_retry).setOnClickListener(clickGuard().wrap(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNetworkErrorView(false);
                if (webView != null) {
                    webView.reload();
                }
            }
        }));

        webView = findViewById(R.id.web_viewer_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageClient());
        webBridge = new JsBridge(webView);

        refreshLayout = findViewById(R.id.web_viewer_refresh);
        refreshLayout.setEnabled(intent.getBooleanExtra(EXTRA_PULL_TO_REFRESH, true));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        String url = intent.getStringExtra(EXTRA_URL);
        pageUrl = url == null ? "" : url;
        openUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        Globals.getInstance().updateActivityName(getActivityName());
    }

    @Override
    public void onDestroy() {
        Globals.ActivityType type = getActivityType();
        if (type != null) {
            Globals.getInstance().unregisterActivity(type, this);
        }
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /** The slot under which the screen registers with Globals; none for a plain viewer. */
    public Globals.ActivityType getActivityType() {
        return null;
    }

    /** The name under which the screen reports itself as the current one. */
    public String getActivityName() {
        return "webViewerExActivity";
    }

    /** A page that the screen shows in its own way (subclasses add theirs). */
    public boolean isSpecialPage() {
        return false;
    }

    /** Loads the page; an empty address loads nothing. */
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url) || webView == null) {
            return;
        }
        showLoading();
        webView.loadUrl(url);
    }

    /**
     * Where a link goes: true when the screen took it, false to let the web view load it. Web and
     * local pages load here; any other scheme goes to the app that takes it.
     */
    public boolean handleUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                || "data".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w("WebViewerExActivity", "no app for " + url);
        }
        return true;
    }

    /** The page has loaded. */
    public void onPageLoaded(WebView webView, String url) {
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /** Loading the page failed with the web view's error code. */
    public void onNetworkError(int errorCode) {
        hideLoading();
        showNetworkErrorView(true);
    }

    public void showNetworkErrorView(boolean show) {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /** Called when back cancels a page that is still loading. */
    public void setLoadingCancelListener(DialogInterface.OnCancelListener listener) {
        loadingCancelListener = listener;
    }

    /**
     * Back on the top bar or the device: goes back in the page history first, then to the back
     * target that the caller gave, else closes the screen.
     */
    public boolean onBackAction() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE && loadingCancelListener != null) {
            hideLoading();
            loadingCancelListener.onCancel(null);
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        Intent backTarget = getIntent().getParcelableExtra(getString(R.string.BACK_TARGET_INTENT));
        if (backTarget != null) {
            startActivity(backTarget);
        }
        finish();
        return true;
    }

    @Override
    public void handleBackPress() {
        onBackAction();
    }

    private final class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showNetworkErrorView(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onPageLoaded(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onNetworkError(errorCode);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                onNetworkError(error.getErrorCode());
            }
        }
    }
}
