/*
 * Gates the eye bag feature's free trial. Every check except getRemainingFreeUses returns false
 * when canOfferTrial fails, so after a purchase or in a China store the trial is neither exhausted
 * nor available.
 */
package app.beauty.gates

import com.pf.common.android.PackageUtils

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

object EyeBagGate{

    @JvmStatic
    fun getRemainingFreeUses(): Int{
        // For example, an allowance of 2 with "2" used gives 0, which isTrialExhausted counts as
        // exhausted through its <= 0 test.
        return CloudExportHelper.getEyeBagFreeTrialCount()- Integer.parseInt(PremiumFeatureFreeTrialUtils.getUsedTrialCount(PremiumFeatureFreeTrialUtils.FreeTrialFeature.EYE_BAG))
    }

    @JvmStatic
    fun canOfferTrial(): Boolean{

        return !(CloudExportHelper.isEyeBagTrialDisabled()|| IAPInfo.getInstance().isPurchased() || !PackageUtils.isIapAvailable() || StoreProvider.CURRENT.isChina())
    }

    @JvmStatic
    fun isTrialExhausted():Boolean{
        return canOfferTrial() && getRemainingFreeUses() <= 0
    }

    @JvmStatic
    fun hasFreeUses():Boolean{
        // A zero allowance makes this false even while canOfferTrial holds.
        return canOfferTrial() && CloudExportHelper.getEyeBagFreeTrialCount() > 0
    }
}
