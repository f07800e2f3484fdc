package billing;

import com.android.vending.billing.util.Inventory;

/**
 * Told the billing store's answer to an inventory query: the inventory, or the failure status.
 */
public interface InventoryQueryListener {
    void onQueryFailed(int status);

    void onQueryFinished(Inventory inv);
}
