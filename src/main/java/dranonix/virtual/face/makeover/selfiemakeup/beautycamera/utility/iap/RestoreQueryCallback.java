/*
 * Handles the outcome of an inventory query made for a restore. Every path ends by sending a
 * result through IAPWebStoreHelper: a purchase result when useItemList is set, and a restore
 * result otherwise. On success it builds a RestoreResult. It then either reports it at once
 * through finishRestore or passes the item list to the refresher, whose PurchaseRefreshListener
 * goes on to start a purchase or a refresh.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.app.Activity;

import com.android.vending.billing.util.Inventory;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.IapEvent;

import java.util.ArrayList;
import java.util.Collections;

import billing.InventoryQueryListener;
import helpers.ItemRefresher;

public class RestoreQueryCallback implements InventoryQueryListener {
    public final boolean wantPro;
    public final boolean useItemList;
    public final ItemRefresher refresher;
    public final ArrayList itemList;
    public final IAPWebStoreHelper.WebStoreCallback callback;
    public final IAPUtils utils;
    public final Activity activity;

    @Override
    public void onQueryFailed(int status) {
        Log.g("IAPWebStoreHelper", "Query status fail");
        // Shows the error for the query's status before sending an empty outcome.
        IAPUtils.showErrorMessage(status);
        if (useItemList) {
            // With an item list it reports no purchase and no restore list, and a state that is
            // neither subscribed nor pro.
            IAPWebStoreHelper.sendPurchaseResult(null, null, new IAPStruct.PayloadIapState(false, false, Collections.emptyList()), callback, activity);
        } else {
            IAPWebStoreHelper.RestoreResult result = new IAPWebStoreHelper.RestoreResult();
            IAPWebStoreHelper.sendRestoreResult(result.iapState, result.pidList.pids, callback, activity);
        }
    }

    @Override
    public void onQueryFinished(Inventory inv) {
        IAPWebStoreHelper.RestoreResult result = new IAPWebStoreHelper.RestoreResult(inv);
        // A restored result is reported as a success and is also logged as a "restore" IapEvent.
        if (result.restored) {
            finishRestore(result, true);
            new IapEvent.Builder("restore").send();
        } else {
            // When the pro state differs from what was wanted, it reports at once. Wanting pro but
            // not getting it passes false and shows the error; not wanting pro but getting it
            // passes true and shows success.
            if (wantPro != result.pro) {
                finishRestore(result, !wantPro);
                return;
            }
            if (useItemList) {
                // The pro state matches what was wanted, so the item list is checked first; the
                // listener carries this callback and the result on to a purchase or a refresh.
                refresher.checkItems(itemList, new PurchaseRefreshListener(this, result));
            } else {
                // Without an item list the matching pro state picks the message: wantPro false
                // with result.pro false ends with the error message.
                finishRestore(result, result.pro);
            }
        }
    }

    /**
     * Shows a success or an error message, then sends the result in the shape the caller expects.
     */
    public final void finishRestore(IAPWebStoreHelper.RestoreResult arg, boolean pro) {
        if (pro) {
            // The success text depends on whether video watermark mode is on.
            IAPUtils.showMessage(IAPWebStoreHelper::getTopActivity, IAPWebStoreHelper.isVideoWatermarkMode() ? R.string.video_watermark_restored_successfully : R.string.restored_successfully);
        } else {
            IAPUtils.showErrorMessage(6);
        }
        if (useItemList) {
            // The pid list goes in the restore slot, with no purchase.
            IAPWebStoreHelper.sendPurchaseResult(null, arg.pidList, arg.iapState, callback, activity);
        } else {
            IAPWebStoreHelper.sendRestoreResult(arg.iapState, arg.pidList.pids, callback, activity);
        }
    }

    public RestoreQueryCallback(boolean wantPro, boolean useItemList, ItemRefresher refresher, ArrayList itemList, IAPWebStoreHelper.WebStoreCallback callback, IAPUtils utils, Activity activity) {
        this.wantPro = wantPro;
        this.useItemList = useItemList;
        this.refresher = refresher;
        this.itemList = itemList;
        this.callback = callback;
        this.utils = utils;
        this.activity = activity;
    }
}
