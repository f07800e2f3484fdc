/*
 * The shop pages' side in the app: its bridge takes the shop page's calls on the cart
 * (ymk://<shop cart host>/update?id=<cart>&count=<items>) and keeps them in the shop session.
 */
package com.torletro.beautycircle.controller.fragment;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.torletro.beautycircle.utility.ShoppingCartWidget;
import com.torletro.beautycircle.utility.js.JsActionHandler;

import deeplink.DeepLinkParser;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

public final class YcsShopFragment {
    private YcsShopFragment() {
    }

    /** Takes the shop page's cart calls of the scheme and keeps the cart in the session. */
    public static class ShopJsBridge extends JsActionHandler {
        private final ShoppingCartWidget.CartSession session;

        public ShopJsBridge(String scheme, ShoppingCartWidget.CartSession session) {
            super(scheme, Globals.getAppContext().getString(R.string.host_shop_cart));
            this.session = session;
        }

        @Override
        public void onHandle(@NonNull Uri uri) {
            final String count = uri.getQueryParameter("count");
            if ("update".equals(DeepLinkParser.parse(uri).action) && count != null) {
                try {
                    session.setCart(uri.getQueryParameter("id"), Integer.parseInt(count));
                } catch (NumberFormatException ignored) {
                    // A count that is no number leaves the cart as it is.
                }
            }
        }
    }
}
