/*
 * Gates pore removal's free trial from a remote allowance and disable flag, the locally recorded
 * used count, and the purchase, IAP and store checks. isTrialExhausted and hasFreeUses are both
 * false whenever canOfferTrial is false.
 */
package app.beauty.gates

import com.pf.common.android.PackageUtils

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

object PoreRemovalGate{

    @JvmStatic
    fun getRemainingFreeUses(): Int{
        // An allowance of 5 with "1" used gives 4; overuse yields a negative number.
        return CloudExportHelper.getPoreRemovalFreeTrialCount()- Integer.parseInt(PremiumFeatureFreeTrialUtils.getUsedTrialCount(PremiumFeatureFreeTrialUtils.FreeTrialFeature.PORE_REMOVAL))
    }

    @JvmStatic
    fun canOfferTrial(): Boolean{

        return !(CloudExportHelper.isPoreRemovalTrialDisabled()|| IAPInfo.getInstance().isPurchased() || !PackageUtils.isIapAvailable() || StoreProvider.CURRENT.isChina())
    }

    @JvmStatic
    fun isTrialExhausted():Boolean{
        return canOfferTrial() && getRemainingFreeUses() <= 0
    }

    @JvmStatic
    fun hasFreeUses():Boolean{
        // Unlike isTrialExhausted, this ignores the used count.
        return canOfferTrial() && CloudExportHelper.getPoreRemovalFreeTrialCount() > 0
    }
}
