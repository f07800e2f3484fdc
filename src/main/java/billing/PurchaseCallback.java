package billing;

import com.android.vending.billing.util.Purchase;

/** Told how a purchase in the billing store ended: the purchase, or the store's error code. */
public interface PurchaseCallback {
    void onFailure(int error);

    void onSuccess(Purchase purchase);
}
