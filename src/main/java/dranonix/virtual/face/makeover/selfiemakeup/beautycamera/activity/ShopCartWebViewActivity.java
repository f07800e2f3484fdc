/*
 * Shows a web page for the shopping cart and keeps it in step with the account and the stored
 * cart. Each URL load is tried first by the two JS action handlers, then by the app-scheme check.
 * After that, http and https links load in the WebView and any other scheme goes to an external
 * opener. onCreate pushes the current account id to the page, plus the stored cart's id and
 * quantity when one exists. An account listener, added in onCreate and removed in onDestroy,
 * reports logins, logouts and id changes. userInfo and accountId hold the last state sent to the
 * page, so each callback sends only what changed.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.torletro.beautycircle.Intents;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.js.JsActionHandler;
import com.torletro.beautycircle.utility.js.JsBridge;
import com.torletro.beautycircle.utility.js.YouCamEvent;
import com.google.common.collect.ImmutableList;
import com.perfectcorp.model.network.account.UserInfo;
import com.perfectcorp.model.network.store.BaseQueryShoppingCartResponse;
import com.pf.common.utility.Log;
import com.pf.common.utility.NetworkErrors;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily;

import java.lang.ref.WeakReference;
import java.util.List;

import analytics.Analytics;
import deeplink.DeepLinkParser;

public class ShopCartWebViewActivity extends WebViewerExActivity {

    /**
     * Holds the activity through a weak reference, so the listener kept by AccountManager does not
     * pin a finished activity. Callbacks that arrive after it was collected are dropped.
     */
    public static final class AccountChangeListener implements AccountManager.AccountListener {
        public final WeakReference<ShopCartWebViewActivity> activityRef;

        public AccountChangeListener(final ShopCartWebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAccountChanged(UserInfo info) {
            ShopCartWebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            boolean isLogout = false;
            // A logout means there was a user before and the account token is now null or empty. A
            // login means there was no user before and the callback carries user info.
            if (activity.userInfo != null && TextUtils.isEmpty(AccountManager.accountToken())) {
                isLogout = true;
                YouCamEvent.notifyLogout(activity.webBridge);
            } else if (activity.userInfo == null && info != null) {
                AccountManager.AccountSource source = AccountManager.getAccountSource();
                // The login event carries the user id, the token, the account source name (null
                // when there is no source) and the analytics tracking id.
                YouCamEvent.notifyLogin(activity.webBridge, info.id, AccountManager.accountToken(),
                        source != null ? source.toString() : null,
                        Analytics.getTrackingId());
            }
            // The id is checked on its own, so a changed id is pushed even when neither branch
            // above fired. TextUtils.equals counts two nulls as equal.
            if (!TextUtils.equals(activity.accountId, AccountManager.getAccountId())) {
                activity.accountId = AccountManager.getAccountId();
                YouCamEvent.notifyAccountId(activity.webBridge, activity.accountId);
            }
            // After a logout, null is stored whatever info holds, so the next login is seen
            // through userInfo being null.
            activity.userInfo = isLogout ? null : info;
        }
    }

    public UserInfo userInfo;
    public String accountId;
    public AccountChangeListener accountListener;

    /**
     * Handlers are tried in this order and the first one that consumes the URI stops the loop.
     */
    public final List<JsActionHandler> jsHandlers = ImmutableList.of(
            new WebReadyHandler(),
            new CartActionHandler()
    );

    @Override
    public boolean handleUrlLoading(WebView view, String url) {
        Uri uri;
        // Uri.parse throws on a null URL; that case is left to the superclass.
        try {
            uri = Uri.parse(url);
        } catch (NullPointerException e) {
            return super.handleUrlLoading(view, url);
        }

        boolean consumed = false;
        for (JsActionHandler handler : jsHandlers) {
            consumed = handler.handle(uri);
            if (consumed) {
                break;
            }
        }
        // When no handler takes the URI, app schemes are checked. A remaining http or https link
        // returns false so the WebView loads it itself. Any other scheme returns whatever the
        // external opener reports.
        if (!consumed) {
            consumed = handleAppScheme(uri);
            if (!consumed) {
                String protocol = uri.getScheme();
                if (!TextUtils.isEmpty(protocol) &&
                        ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))) {
                    return false;
                } else {
                    return Intents.openExternalUri(this, uri);
                }
            }
        }
        // True tells the WebView the load was intercepted here.
        return true;
    }

    @Override
    public void onPageLoaded(WebView webView, String url) {
        super.onPageLoaded(webView, url);
        hideLoading();
    }

    @Override
    public void onNetworkError(int errorCode) {
        hideLoading();
        // Only connection errors show the error view; other codes just hide the loading indicator.
        if (NetworkErrors.isConnectionError(errorCode)) {
            Log.w("ShopCartWebViewActivity", "showNetworkFailMessage: " + errorCode);
            showNetworkErrorView(true);
        }
    }

    // Returns true when the URI uses one of the app's own schemes.
    public final boolean handleAppScheme(Uri uri) {
        if (!Globals.getInstance().getString(R.string.appscheme).equalsIgnoreCase(uri.getScheme()) &&
                !Globals.getInstance().getString(R.string.bc_scheme).equalsIgnoreCase(uri.getScheme()) &&
                !Globals.getInstance().getString(R.string.bc_appscheme).equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        // Once the scheme matches, the URI counts as consumed even when its host is neither the
        // back action nor the redirect host. A redirect forwards the whole URI to
        // DeepLinkActivity.
        DeepLinkParser.ParsedLink parsedLink = DeepLinkParser.parse(uri);
        if (parsedLink.host.equals(Globals.getInstance().getString(R.string.bc_host_action_back))) {
            onBackAction();
        } else if (parsedLink.host.equals(getString(R.string.host_redirect))) {
            startActivity(new Intent()
                    .setClass(this, DeepLinkActivity.class)
                    .setData(uri)
            );
        }
        return true;
    }

    @Override
    public boolean onBackAction() {
        hideLoading();
        return super.onBackAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingCancelListener(cancelListener);

        // State is seeded before the listener is added, so its first callback compares against the
        // current account.
        userInfo = AccountManager.getUserInfo();
        accountId = AccountManager.getAccountId();

        YouCamEvent.notifyAccountId(webBridge, accountId);
        AccountManager.addAccountListener(accountListener = new AccountChangeListener(this));

        // The page learns about a cart that is already stored; with none stored it gets no cart
        // event.
        BaseQueryShoppingCartResponse response = SkinCareDaily.getShoppingCart();
        if (response != null) {
            YouCamEvent.notifyCartChanged(webBridge, response.cartId, response.totalQuantity);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before teardown so AccountManager stops calling into this activity.
        AccountManager.removeAccountListener(accountListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Globals.getInstance().updateActivityName("skinCareDailyActivity");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Globals.getInstance().updateActivityName("skinCareDailyActivity");
        // Copied to a local, then checked for null before the resume event is sent.
        JsBridge webBridge = this.webBridge;
        if (webBridge != null) {
            YouCamEvent.notifyResume(webBridge);
        }
    }

    public final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Do nothing.
        }
    };

    public final class CartActionHandler extends JsActionHandler {

        public CartActionHandler() {
            // Matches URIs with scheme "ymk" and the shop-cart host from resources.
            super("ymk",
                    Globals.getInstance().getString(R.string.host_shop_cart));
        }

        @Override
        public void onHandle(@NonNull Uri uri) {
            DeepLinkParser.ParsedLink parseLink = DeepLinkParser.parse(uri);
            // "update" reads id and count, for example id=A&count=3 gives updateCartItem("A", 3);
            // with no count nothing happens. "delete" removes the item by id. Other actions are
            // ignored.
            switch (parseLink.action) {
                case "update":
                    String id = uri.getQueryParameter("id");
                    String count = uri.getQueryParameter("count");
                    if (count != null) {
                        updateCartItem(id, Integer.parseInt(count));
                    }
                    break;
                case "delete":
                    id = uri.getQueryParameter("id");
                    SkinCareDaily.removeCartItem(id);
                    break;
            }
        }

        /**
         * Overwrites the stored cart's id and total quantity, saves it and tells the page. With no
         * stored cart nothing is written or sent.
         */
        public final void updateCartItem(String cartId, int count) {
            BaseQueryShoppingCartResponse response = SkinCareDaily.getShoppingCart();
            if (response != null) {
                response.cartId = cartId;
                response.totalQuantity = count;

                SkinCareDaily.setShoppingCart(response);
                YouCamEvent.notifyCartChanged(webBridge, cartId, count);
            }
        }
    }

    public final class WebReadyHandler extends JsActionHandler {
        public WebReadyHandler() {
            super("ymk",
                    Globals.getInstance().getString(R.string.host_web_ready));
        }

        @Override
        public void onHandle(@NonNull Uri uri) {
            // Marks the bridge as ready once the page reports it has loaded.
            webBridge.setWebReady();
        }
    }
}
