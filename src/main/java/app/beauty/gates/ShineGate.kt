/*
 * Gates the shine feature's free trial, with canOfferTrial as the common precondition. The trial
 * cannot be offered if the remote flag disables it, the user has purchased, IAP is unavailable or
 * the store is China.
 */
package app.beauty.gates

import com.pf.common.android.PackageUtils

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

object ShineGate{

    @JvmStatic
    fun getRemainingFreeUses(): Int{
        return CloudExportHelper.getShineFreeTrialCount()- Integer.parseInt(PremiumFeatureFreeTrialUtils.getUsedTrialCount(PremiumFeatureFreeTrialUtils.FreeTrialFeature.SHINE))
    }

    @JvmStatic
    fun canOfferTrial(): Boolean{

        return !(CloudExportHelper.isShineTrialDisabled()|| IAPInfo.getInstance().isPurchased() || !PackageUtils.isIapAvailable() || StoreProvider.CURRENT.isChina())
    }

    @JvmStatic
    fun isTrialExhausted():Boolean{
        // Exhausted means the trial can be offered but zero or fewer uses remain, for example an
        // allowance of 1 with 1 used.
        return canOfferTrial() && getRemainingFreeUses() <= 0
    }

    @JvmStatic
    fun hasFreeUses():Boolean{
        // True for any positive allowance, even after every use is spent.
        return canOfferTrial() && CloudExportHelper.getShineFreeTrialCount() > 0
    }
}
