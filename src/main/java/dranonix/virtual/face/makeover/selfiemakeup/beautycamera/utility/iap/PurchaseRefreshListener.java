/*
 * Links the item check back into IAPWebStoreHelper. RestoreQueryCallback creates this listener
 * with itself and its RestoreResult and hands it to refresher.checkItems, and each callback reuses
 * the owner's fields.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.pf.common.utility.Log;

import helpers.PurchaseRefreshCallback;

public class PurchaseRefreshListener implements PurchaseRefreshCallback {
    public final RestoreQueryCallback outer;
    public final IAPWebStoreHelper.RestoreResult result;

    @Override
    public void onPurchase() {
        Log.e("Purchase");
        RestoreQueryCallback ref = outer;
        // Starts a purchase for the restore result, using the owner's callback, utils and
        // activity.
        IAPWebStoreHelper.startPurchase(ref.callback, ref.utils, ref.activity, result);
    }

    @Override
    public void onRefresh() {
        Log.e("Refresh");
        RestoreQueryCallback ref = outer;
        // Re-runs the item refresh on the owner's item list, passing true and the same refresher.
        IAPWebStoreHelper.refreshItems(ref.callback, ref.itemList, ref.utils, ref.activity, true, ref.refresher);
    }

    public PurchaseRefreshListener(RestoreQueryCallback ref, IAPWebStoreHelper.RestoreResult result) {
        outer = ref;
        this.result = result;
    }
}
