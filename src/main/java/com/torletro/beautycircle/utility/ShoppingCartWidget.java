package com.torletro.beautycircle.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.ShopCartWebViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

/**
 * The shopping-cart button of the consultation pages: the indicator shows how many items the
 * signed-in user's cart on the server holds; a tap tells the page's click listener, fetches the
 * cart and hands its items (JSON) to the checkout callback, or the failure.
 */
public final class ShoppingCartWidget {

    /** Where the cart was opened from. */
    public enum SourceType {
        UNDEFINE,
        LIVE,
        /** The live makeup camera's cart. */
        SHOPCART_CAM,
        POST,
        CONSULTATION
    }

    /** Whose sale the cart's purchases count for; sent with the cart's requests. */
    public enum AffiliateType {
        NONE,
        ONE_ON_ONE_DURING_CALL
    }

    /**
     * The cart's session with the shop pages: the cart that they report, the cookies that they set
     * (sent with the cart's requests) and the region that they are asked for.
     */
    public final class CartSession {
        private volatile String cookies = "";

        public void setCookies(String cookies) {
            this.cookies = cookies == null ? "" : cookies;
        }

        /** The shop page's cart: the widget shows it. */
        public void setCart(String cartId, int totalQuantity) {
            ShoppingCartWidget.this.setCart(cartId, totalQuantity);
        }

        /** What the cart holds as the last load found it. */
        public CartInfo getInfo() {
            return new CartInfo(items.size());
        }

        /** The country and the language of the app. */
        public RegionUtils getRegion() {
            return new RegionUtils(app.helpers.LocaleHelper.getEffectiveCountryCode(), app.helpers.LocaleHelper.getLanguageCode());
        }
    }

    private final CartSession cartSession = new CartSession();
    /** The beauty advisor whose sale the cart's purchases count for; -1 for none. */
    private volatile long baId = -1;

    public CartSession getCartSession() {
        return cartSession;
    }

    /** The cart that the widget shows (the same as getCartSession). */
    public CartSession getCart() {
        return cartSession;
    }

    public void setBaId(long baId) {
        this.baId = baId;
    }

    private final Builder builder;

    private ShoppingCartWidget(Builder builder) {
        this.builder = builder;
        builder.cartView.setOnClickListener(this::onCartClick);
        refresh();
    }

    /** The user's cart on the server; null until a product was put in it. */
    @androidx.annotation.Nullable
    private Long cartId;

    @androidx.annotation.Nullable
    public Long getCartId() {
        return cartId;
    }

    /** The cart that the server answered with and how many items it holds now. */
    public void setCart(String cartId, int totalQuantity) {
        try {
            this.cartId = cartId != null ? Long.valueOf(cartId) : null;
        } catch (NumberFormatException e) {
            this.cartId = null;
        }
        if (builder.indicatorView != null) {
            builder.indicatorView.setText(String.valueOf(totalQuantity));
            builder.indicatorView.setVisibility(totalQuantity > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Puts the product in the cart; the indicator shows the cart's new count. */
    public void addProduct(String productId) {
        com.google.common.util.concurrent.Futures.addCallback(
                com.torletro.beautycircle.model.network.NetworkStore.INSTANCE.addProduct(productId, cartId),
                new com.google.common.util.concurrent.FutureCallback<com.perfectcorp.model.network.store.AddProductResponse>() {
                    @Override
                    public void onSuccess(com.perfectcorp.model.network.store.AddProductResponse response) {
                        if (response != null) {
                            setCart(response.cartId, response.totalQuantity);
                        }
                    }

                    @Override
                    public void onFailure(@androidx.annotation.NonNull Throwable t) {
                        refresh();
                    }
                }, androidx.core.content.ContextCompat.getMainExecutor(builder.cartView.getContext()));
    }

    /** Shows the cart as the server holds it after a product was put in it. */
    public void trackProduct(String productId) {
        refresh();
    }

    /** The cart's items as the last load found them. */
    private JsonArray items = new JsonArray();
    /** The load of the cart that is running, if any. */
    private io.reactivex.disposables.Disposable loading;

    /** Reloads the item count into the indicator. */
    public void refresh() {
        release();
        loading = fetchCart().observeOn(AndroidSchedulers.mainThread()).subscribe(this::showCount, throwable -> showCount(null));
    }

    /** Stops a load of the cart that is still running; the indicator keeps what it shows. */
    public void release() {
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
    }

    /** The cart's items (JSON) as the last load found them; "[]" before any. */
    public String getItems() {
        return items.toString();
    }

    private void showCount(JsonArray items) {
        this.items = items == null ? new JsonArray() : items;
        if (builder.indicatorView == null) {
            return;
        }
        int count = items == null ? 0 : items.size();
        builder.indicatorView.setText(String.valueOf(count));
        builder.indicatorView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void onCartClick(View view) {
        if (builder.onClickListener != null) {
            builder.onClickListener.onClick(view);
        }
        release();
        loading = fetchCart().observeOn(AndroidSchedulers.mainThread()).subscribe(items -> {
            showCount(items);
            if (builder.checkoutCallback != null) {
                builder.checkoutCallback.onSuccess(items.toString());
            }
        }, throwable -> {
            if (builder.checkoutCallback != null) {
                builder.checkoutCallback.onFailure(throwable);
            }
        });
    }

    private Single<JsonArray> fetchCart() {
        return Single.fromCallable(() -> {
            HttpRequest request = new HttpRequest(YMKNetworkAPI.getConsultationUrl("getCart"));
            YMKNetworkAPI.addCommonParams(request);
            String token = AccountManager.accountToken();
            if (token != null) {
                request.addParam("token", token);
            }
            request.addParam("source", builder.sourceType.name());
            request.addParam("affiliateType", builder.affiliateType.name());
            if (builder.affiliateId != null) {
                request.addParam("affiliateId", builder.affiliateId);
            }
            if (baId != -1) {
                request.addParam("baId", baId);
            }
            if (!cartSession.cookies.isEmpty()) {
                request.addParam("cookie", cartSession.cookies);
            }
            JsonElement answer = JsonParser.parseString(request.send());
            JsonObject object = answer != null && answer.isJsonObject() ? answer.getAsJsonObject() : null;
            if (object == null || !object.has("items") || !object.get("items").isJsonArray()) {
                throw new java.io.IOException("no cart");
            }
            return object.getAsJsonArray("items");
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Opens the checkout web page for the cart items (JSON); type and id tell what the purchase
     * comes from.
     */
    public static void openCheckout(Activity activity, String cartItemJson, int type, long id, String title) {
        String url = Uri.parse(YMKNetworkAPI.getConsultationUrl("checkout")).buildUpon()
                .appendQueryParameter("items", cartItemJson)
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("id", String.valueOf(id))
                .build().toString();
        activity.startActivity(new Intent(activity, ShopCartWebViewActivity.class)
                .putExtra(WebViewerExActivity.EXTRA_URL, url)
                .putExtra(WebViewerExActivity.EXTRA_TITLE, title));
    }

    public static final class Builder {
        private final Activity activity;
        private final View cartView;
        private TextView indicatorView;
        private View.OnClickListener onClickListener;
        private FutureCallback<String> checkoutCallback;
        private SourceType sourceType = SourceType.UNDEFINE;
        private AffiliateType affiliateType = AffiliateType.NONE;
        private String affiliateId;

        public Builder(Activity activity, View cartView) {
            this.activity = activity;
            this.cartView = cartView;
        }

        public Builder setIndicatorView(TextView indicatorView) {
            this.indicatorView = indicatorView;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder setCheckoutCallback(FutureCallback<String> callback) {
            this.checkoutCallback = callback;
            return this;
        }

        public Builder setSourceType(SourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setAffiliateType(AffiliateType affiliateType) {
            this.affiliateType = affiliateType;
            return this;
        }

        /** The id of the sale that the purchases count for (the meeting's). */
        public Builder setAffiliateId(String affiliateId) {
            this.affiliateId = affiliateId;
            return this;
        }

        public ShoppingCartWidget build() {
            return new ShoppingCartWidget(this);
        }
    }
}
