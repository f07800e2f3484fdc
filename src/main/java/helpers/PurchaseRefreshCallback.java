package helpers;

/**
 * Told what the checked items need: to be bought, or to be refreshed.
 */
public interface PurchaseRefreshCallback {
    void onPurchase();

    void onRefresh();
}
