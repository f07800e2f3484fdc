package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.util.concurrent.ListenableFuture;
import com.perfectcorp.model.Model;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.utility.Log;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.js.JsBridge;
import com.torletro.beautycircle.utility.js.YouCamEvent;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/**
 * A screen that shows the web store page (webUrl) and talks with it. The page tells the app of
 * its events through links of the app's scheme: ymk://web_ready when it is ready, and
 * ymk://web_event?oid=..&eid=..&payload={json} for any other; each reaches onWebEvent. The app
 * sends events to the page through the JS bridge. Subclasses put their own views over the page in
 * layout_preview_container, and hear when the screen is set up (onWebContentLoaded, with the page
 * loaded so far) and when the account changes (onUserInfoUpdated).
 */
public class IAPWebViewActivity extends AppCompatActivity implements AccountManager.AccountListener {
    private static final String TAG = "IAPWebViewActivity";

    public WebView webView;
    /** The layer that holds the page. */
    public ViewGroup webContainer;
    public JsBridge webBridge;
    /** Set once the page has said it is ready. */
    public boolean webPageReady;
    /** The page to load; loadWebPage loads it. */
    public String webUrl;
    /** The load of what webUrl is built from, while one runs. */
    public ListenableFuture<?> loadUrlTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iap_web_view);
        webContainer = findViewById(R.id.iap_web_container);
        webView = findViewById(R.id.iap_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageClient());
        webBridge = new JsBridge(webView);
        View back = findViewById(R.id.iap_web_back);
        back.setVisibility(isToolbarVisible() ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> handleBack());
        webUrl = getIntent().getStringExtra("RedirectUrl");
        AccountManager.addAccountListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onWebContentLoaded(webView.getUrl());
    }

    /** The screen is set up; url is the page loaded so far (null when none). Loads webUrl unless a page is there. */
    public void onWebContentLoaded(String url) {
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(webUrl)) {
            loadWebPage();
        }
    }

    public void loadWebPage() {
        if (webView != null && !TextUtils.isEmpty(webUrl)) {
            webView.loadUrl(webUrl);
        }
    }

    /** An event of the page: "web_ready" marks it ready, "action_close" closes the screen. */
    public void onWebEvent(String oid, String eid, Model payload) {
        if ("web_ready".equals(eid)) {
            webPageReady = true;
            webBridge.setWebReady();
        } else if ("action_close".equals(eid)) {
            handleBack();
        } else {
            Log.d(TAG, "web event " + eid);
        }
    }

    /** Back: the page goes back in its history first, else the screen closes; true when back was taken. */
    public boolean handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /** Whether the screen shows its own back button over the page. */
    public boolean isToolbarVisible() {
        return true;
    }

    /** Whether the page may be swiped away (sideways paging over it); the plain store page may not. */
    public boolean isSwipeEnabled() {
        return false;
    }

    /** The user has seen the store page to its end (a tutorial's last page); nothing to do here. */
    public void onTutorialFinishedHook() {
    }

    /** The screen is going away: what it holds is let go. */
    public void onCleanup() {
        if (loadUrlTask != null) {
            loadUrlTask.cancel(false);
        }
    }

    @Override
    public void onAccountChanged(UserInfo info) {
        onUserInfoUpdated(info);
    }

    /** The signed-in user changed (null: signed out); the page is told. */
    public void onUserInfoUpdated(UserInfo userInfo) {
        if (userInfo == null) {
            YouCamEvent.notifyLogout(webBridge);
        } else {
            YouCamEvent.notifyLogin(webBridge, userInfo.id, AccountManager.accountToken(),
                    String.valueOf(AccountManager.getAccountSource()), analytics.Analytics.getTrackingId());
        }
    }

    @Override
    public void onDestroy() {
        AccountManager.removeAccountListener(this);
        onCleanup();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private final class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (!"ymk".equalsIgnoreCase(uri.getScheme())) {
                return false;
            }
            if ("web_ready".equals(uri.getHost())) {
                onWebEvent("", "web_ready", null);
            } else if ("web_event".equals(uri.getHost())) {
                String payload = uri.getQueryParameter("payload");
                onWebEvent(uri.getQueryParameter("oid"), uri.getQueryParameter("eid"),
                        TextUtils.isEmpty(payload) ? null : Model.parse(Model.class, payload));
            }
            return true;
        }
    }
}
