package com.torletro.beautycircle.model.network;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.perfectcorp.model.network.store.AddProductResponse;
import com.perfectcorp.model.network.store.BaseQueryShoppingCartResponse;
import com.perfectcorp.model.network.store.CheckoutResponse;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.perfectcorp.model.network.store.QueryShoppingCartResponse;
import com.pf.common.utility.HttpRequest;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.network.response.ApiResponse;
import io.reactivex.schedulers.Schedulers;

/**
 * The store's calls on the content server: put a product in the shopping cart, read the cart, check
 * it out (call checkout: the page to go on to, targetUrl), and the prices of products by SKU. Each
 * runs in the background; a failed call fails its future.
 */
public final class NetworkStore {
    public static final NetworkStore INSTANCE = new NetworkStore();

    private NetworkStore() {
    }

    /** Puts the product in the cart (a new cart when cartId is null); the answer is the cart. */
    /** addProduct with the cart's number; null for a new cart. */
    public ListenableFuture<AddProductResponse> addProduct(String productId, @Nullable Long cartId) {
        return addProduct(productId, cartId != null ? String.valueOf(cartId) : null);
    }

    public ListenableFuture<AddProductResponse> addProduct(String productId, @Nullable String cartId) {
        return submit(() -> {
            final HttpRequest request = newRequest(YMKNetworkAPI.getAddProductUrl());
            request.addParam("productId", productId);
            if (cartId != null) {
                request.addParam("cartId", cartId);
            }
            return readCart(send(request), new AddProductResponse());
        });
    }

    /** The cart with this id; the cookie of the store's web page (if any) goes with the request. */
    /** queryShoppingCart with the cart's number. */
    public ListenableFuture<QueryShoppingCartResponse> queryShoppingCart(Long cartId, @Nullable String cookie) {
        return queryShoppingCart(String.valueOf(cartId), cookie);
    }

    public ListenableFuture<QueryShoppingCartResponse> queryShoppingCart(String cartId, @Nullable String cookie) {
        return submit(() -> {
            final HttpRequest request = newRequest(YMKNetworkAPI.getQueryShoppingCartUrl());
            request.addParam("cartId", cartId);
            if (cookie != null) {
                request.addParam("cookie", cookie);
            }
            return readCart(send(request), new QueryShoppingCartResponse());
        });
    }

    /** The products of the SKU items, in the order the store answers. */
    public ListenableFuture<List<QueryProductBySkuResponse>> queryProductBySku(List<String> itemGuids) {
        return submit(() -> {
            final HttpRequest request = newRequest(YMKNetworkAPI.getQueryProductBySkuUrl());
            request.addParam("skuGuids", new JSONArray(itemGuids).toString());
            final JSONArray products = send(request).optJSONArray("products");
            final List<QueryProductBySkuResponse> result = new ArrayList<>();
            if (products != null) {
                for (int i = 0; i < products.length(); i++) {
                    final JSONObject product = products.optJSONObject(i);
                    if (product == null) {
                        continue;
                    }
                    final QueryProductBySkuResponse response = new QueryProductBySkuResponse();
                    response.formattedSellingPrice = product.optString("formattedSellingPrice", "");
                    response.formattedOriginalPrice = product.optString("formattedOriginalPrice", "");
                    response.productId = product.optString("productId", null);
                    response.skuGuid = product.optString("skuGuid", null);
                    response.skuItemGuid = product.optString("skuItemGuid", null);
                    response.skuName = product.optString("skuName", "");
                    response.sellingPrice = product.optString("sellingPrice", null);
                    response.originalPrice = product.optString("originalPrice", null);
                    response.isSoldOut = product.optBoolean("isSoldOut", false);
                    response.isAbleToAddToCart = product.optBoolean("isAbleToAddToCart", false);
                    response.purchaseUrl = product.optString("purchaseUrl", null);
                    result.add(response);
                }
            }
            return result;
        });
    }

    /**
     * Checks out the cart's items (JSON) for the account: the answer names the page where the
     * purchase goes on. source and campaign tell where the checkout comes from, when known.
     */
    public ListenableFuture<CheckoutResponse> checkout(String cartItems, @Nullable String cartId, @Nullable String token,
                                                       String source, String campaign) {
        return submit(() -> {
            final HttpRequest request = newRequest(YMKNetworkAPI.getServerUrl() + "/service/V2/checkout");
            request.addParam("items", cartItems);
            if (cartId != null) {
                request.addParam("cartId", cartId);
            }
            if (token != null) {
                request.addParam("token", token);
            }
            request.addParam("source", source);
            request.addParam("campaign", campaign);
            final CheckoutResponse response = new CheckoutResponse();
            response.targetUrl = send(request).getString("targetUrl");
            return response;
        });
    }

    private static HttpRequest newRequest(String url) {
        final HttpRequest request = new HttpRequest(url);
        YMKNetworkAPI.addStandardParams(request);
        return request;
    }

    /** Sends the request; the answer's result object, or an error when the server did not answer OK. */
    private static JSONObject send(HttpRequest request) throws Exception {
        final ApiResponse response = new ApiResponse(request.send());
        if (response.status != YMKNetworkAPI.ResponseStatus.OK) {
            throw new IOException("store call failed: " + request.getUrl());
        }
        return response.body;
    }

    private static <T extends BaseQueryShoppingCartResponse> T readCart(JSONObject body, T cart) {
        cart.cartId = body.has("cartId") ? body.optString("cartId") : null;
        cart.totalQuantity = body.optInt("totalQuantity");
        return cart;
    }

    private static <T> ListenableFuture<T> submit(Callable<T> call) {
        final ListenableFutureTask<T> task = ListenableFutureTask.create(call);
        Schedulers.io().scheduleDirect(task);
        return task;
    }
}
