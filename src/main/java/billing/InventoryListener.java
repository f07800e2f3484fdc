package billing;

import com.android.vending.billing.util.Inventory;

/**
 * Told the answer of the billing store's inventory query: what the user owns, or the store's
 * error code.
 */
public interface InventoryListener {
    void onInventoryLoaded(Inventory inventory);

    void onError(int resultCode);
}
