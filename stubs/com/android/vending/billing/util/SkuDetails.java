// Stand-in for the billing store's helper library (com.android.vending.billing.util): the store's
// details of one product. The store stand-in offers no product, so no query answers one.
package com.android.vending.billing.util;

public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    /** The price as the store formats it for the user. */
    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", price=" + price + "}";
    }
}
