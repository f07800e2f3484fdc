/*
 * Gates the concealer's free trial. canOfferTrial rules the trial out when it is remotely
 * disabled, already purchased, IAP is unavailable or the store is China, and the other checks
 * require canOfferTrial to pass first.
 */
package app.beauty.gates

import com.pf.common.android.PackageUtils

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

object ConcealerGate{

    @JvmStatic
    fun getRemainingFreeUses(): Int{
        // Subtracts the used count from the allowance, so the result is negative once the feature
        // is overused; parseInt throws NumberFormatException on a non-numeric count.
        return CloudExportHelper.getConcealerFreeTrialCount()- Integer.parseInt(PremiumFeatureFreeTrialUtils.getUsedTrialCount(PremiumFeatureFreeTrialUtils.FreeTrialFeature.CONCEALER))
    }

    @JvmStatic
    fun canOfferTrial(): Boolean{
        return !(CloudExportHelper.isConcealerTrialDisabled()|| IAPInfo.getInstance().isPurchased() || !PackageUtils.isIapAvailable() || StoreProvider.CURRENT.isChina())
    }

    @JvmStatic
    fun isTrialExhausted():Boolean{
        return canOfferTrial() && getRemainingFreeUses() <= 0
    }

    @JvmStatic
    fun hasFreeUses():Boolean{
        // This checks the configured allowance, not what is left: 3 allowed with 3 used gives true
        // here and also true in isTrialExhausted.
        return canOfferTrial() && CloudExportHelper.getConcealerFreeTrialCount() > 0
    }
}
