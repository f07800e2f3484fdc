/*
 * The store's answer about one product (SKU): its prices as formatted for display.
 */
package com.perfectcorp.model.network.store;

import android.text.TextUtils;

public class QueryProductBySkuResponse {
    public String formattedSellingPrice = "";
    public String formattedOriginalPrice = "";

    public boolean hasOriginalPrice() {
        return !TextUtils.isEmpty(formattedOriginalPrice);
    }
}
