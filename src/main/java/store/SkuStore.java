package store;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;

/** The store of the makeup products (SKU items) that can be bought: what the user owns of them. */
public final class SkuStore {
    private static final SkuStore INSTANCE = new SkuStore();

    private SkuStore() {
    }

    public static SkuStore getInstance() {
        return INSTANCE;
    }

    /** Brings the purchase state of the store's items up to date. */
    public void refresh() {
        IAPWebStoreHelper.refreshPurchaseState();
    }
}
