/*
 * Gates the lip plumper's free trial. canOfferTrial requires the trial not to be disabled
 * remotely, no purchase, IAP to be available and a store other than China, and both other
 * predicates depend on it.
 */
package app.beauty.gates

import com.pf.common.android.PackageUtils

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

object LipPlumperGate{

    @JvmStatic
    fun getRemainingFreeUses(): Int{
        // The used count is stored as a string and parsed here; a non-numeric value makes parseInt
        // throw NumberFormatException.
        return CloudExportHelper.getLipPlumperFreeTrialCount() - Integer.parseInt(PremiumFeatureFreeTrialUtils.getUsedTrialCount(PremiumFeatureFreeTrialUtils.FreeTrialFeature.LIP_PLUMPER))
    }

    @JvmStatic
    fun canOfferTrial(): Boolean{

        return !(CloudExportHelper.isLipPlumperTrialDisabled() || IAPInfo.getInstance().isPurchased() || !PackageUtils.isIapAvailable() || StoreProvider.CURRENT.isChina())
    }

    @JvmStatic
    fun isTrialExhausted():Boolean{

        return canOfferTrial() && getRemainingFreeUses() <= 0
    }

    @JvmStatic
    fun hasFreeUses():Boolean{

        // Tests only the configured allowance, so 2 allowed with 2 used still returns true.
        return canOfferTrial() && CloudExportHelper.getLipPlumperFreeTrialCount() > 0
    }
}
