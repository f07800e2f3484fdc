/*
 * Exposes two flags that are recomputed on every read and tell whether the aging feature can be
 * offered.
 */
package aging.viewmodel

import com.pf.common.android.PackageUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

object AgingAvailability {
    /**
     * The checks run in order and stop at the first failure, so later checks are skipped once one
     * fails.
     */
    @JvmStatic
    val isAvailable: Boolean
        get() = !CloudExportHelper.isRestricted() &&
                !IAPInfo.getInstance().isPurchased() &&
                PackageUtils.isSupportedPackage() &&
                !StoreProvider.CURRENT.isChina

    /**
     * Adds a credit check on top of isAvailable; with 0 credits this is false even when
     * isAvailable is true.
     */
    @JvmStatic
    val isAvailableWithCredits: Boolean
        get() = isAvailable && CloudExportHelper.getCreditCount() > 0
}
