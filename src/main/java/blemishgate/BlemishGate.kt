/*
 * Gates blemish removal's free trial like the other beauty gates: the trial is offered unless the
 * remote flag disables it, the user has purchased, IAP is unavailable or the store is China; the
 * free uses left are the remote allowance less the uses counted.
 */
package blemishgate

import com.pf.common.android.PackageUtils

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

object BlemishGate {

    @JvmStatic
    fun getRemainingFreeUses(): Int {
        return CloudExportHelper.blemishValue() - Integer.parseInt(PremiumFeatureFreeTrialUtils.getUsedTrialCount(PremiumFeatureFreeTrialUtils.FreeTrialFeature.BLEMISH))
    }

    @JvmStatic
    fun canOfferTrial(): Boolean {
        return !(CloudExportHelper.blemishUnset() || IAPInfo.getInstance().isPurchased() || !PackageUtils.isIapAvailable() || StoreProvider.CURRENT.isChina())
    }

    /** True for any positive allowance while the trial can be offered, even after every use is spent. */
    @JvmStatic
    fun hasFreeUses(): Boolean {
        return canOfferTrial() && CloudExportHelper.blemishValue() > 0
    }
}
