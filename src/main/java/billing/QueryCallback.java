package billing;

import com.android.vending.billing.util.Inventory;

/** Told the billing store's answer to a query for products' details, or its error code. */
public interface QueryCallback {
    void onFailure(int error);

    void onSuccess(Inventory inventory);
}
