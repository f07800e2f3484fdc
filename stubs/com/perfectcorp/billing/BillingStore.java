// Stand-in for the billing store (the app store's purchase service): nothing is bought here.
// An inventory query answers an empty inventory, and a purchase ends unpaid with the store's
// "item unavailable" status.
package com.perfectcorp.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.util.Inventory;

import java.util.List;

import billing.InventoryQueryListener;

public final class BillingStore {

    /** The store's status of an item that cannot be bought. */
    public static final int STATUS_ITEM_UNAVAILABLE = 4;

    /** Told how a purchase ended. */
    public interface PurchaseListener {
        void onPurchaseFailed(int status);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BillingStore() {
    }

    /** Answers the inventory on the main thread: empty. */
    public static void queryInventory(InventoryQueryListener listener) {
        MAIN.post(() -> listener.onQueryFinished(new Inventory()));
    }

    /** Answers a query for the products' details on the main thread: the store offers none of them. */
    public static void querySkuDetails(List<String> productIds, InventoryQueryListener listener) {
        MAIN.post(() -> listener.onQueryFailed(STATUS_ITEM_UNAVAILABLE));
    }

    /** Uses up an owned one-time product so that it can be bought again; the user owns none here. */
    public static void consume(String productId) {
    }

    /** Ends the purchase on the main thread: unpaid. */
    public static void purchase(Activity activity, String productId, PurchaseListener listener) {
        MAIN.post(() -> listener.onPurchaseFailed(STATUS_ITEM_UNAVAILABLE));
    }
}
