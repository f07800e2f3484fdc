// Stand-in for the billing store's helper library (com.android.vending.billing.util): one purchase
// as the store reports it. The store stand-in sells nothing, so only a test makes one.
package com.android.vending.billing.util;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final String token;

    public Purchase(String sku, String orderId, String token) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
    }

    /** The product bought. */
    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    /** The store's token of the purchase. */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", orderId=" + orderId + "}";
    }
}
