/*
 * The store's answer about one product (SKU): its prices as formatted for display.
 */
package com.perfectcorp.model.network.store;

import android.text.TextUtils;

public class QueryProductBySkuResponse {
    public String formattedSellingPrice = "";
    public String formattedOriginalPrice = "";
    /** The product's id in the store, its SKU and SKU item. */
    public String productId;
    public String skuGuid;
    public String skuItemGuid;
    /** The SKU's name, in the asked language. */
    public String skuName;
    /** The prices as numbers (text); null when the store gives none. */
    public String sellingPrice;
    public String originalPrice;
    public boolean isSoldOut;
    /** Whether the product goes in the app's cart; otherwise it is bought at purchaseUrl. */
    public boolean isAbleToAddToCart;
    public String purchaseUrl;

    public boolean hasOriginalPrice() {
        return !TextUtils.isEmpty(formattedOriginalPrice);
    }
}
