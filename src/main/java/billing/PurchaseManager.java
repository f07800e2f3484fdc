package billing;

import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.SkuDetails;
import com.pf.common.utility.Log;

import java.util.ArrayList;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils;

/**
 * Keeps the store's products (their details and prices) that the subscription plans name: refresh
 * asks the billing store for them and hands what it offers to IAPHelper.
 */
public enum PurchaseManager {
    INSTANCE;

    /** Asks the store for the details of every plan's purchase ids; IAPHelper keeps the answer. */
    public void refresh() {
        final List<String> productIds = new ArrayList<>();
        for (IAPStruct.IapStateItem item : IAPUtils.getIapStateItems()) {
            if (item.purchaseIds != null) {
                for (IAPStruct.PurchaseId id : item.purchaseIds) {
                    productIds.add(id.id);
                }
            }
        }
        if (productIds.isEmpty()) {
            return;
        }
        new IAPUtils().querySkuDetails(productIds, new QueryCallback() {
            @Override
            public void onFailure(int error) {
                Log.w("PurchaseManager", "product query failed: " + error);
            }

            @Override
            public void onSuccess(Inventory inventory) {
                List<SkuDetails> products = new ArrayList<>();
                for (String productId : productIds) {
                    SkuDetails details = inventory.getSkuDetails(productId);
                    if (details != null) {
                        products.add(details);
                    }
                }
                IAPHelper.setProducts(products);
            }
        });
    }
}
