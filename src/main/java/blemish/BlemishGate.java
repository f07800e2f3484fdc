package blemish;

import com.pf.common.android.PackageUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

/**
 * Gates the blemish removal's free trial like the other beauty gates: the remote allowance counts,
 * and no trial is offered when it is disabled remotely, already purchased, IAP is unavailable or
 * the store is China.
 */
public final class BlemishGate {
    private BlemishGate() {
    }

    public static boolean hasFreeUses() {
        return !(CloudExportHelper.blemishUnset() || IAPInfo.getInstance().isPurchased()
                || !PackageUtils.isIapAvailable() || StoreProvider.CURRENT.isChina())
                && CloudExportHelper.blemishValue() > 0;
    }
}
