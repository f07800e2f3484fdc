/*
 * Gates the teeth whitener's free trial by subtracting the locally recorded used count from a
 * remote allowance. canOfferTrial blocks the trial when it is disabled remotely, already
 * purchased, IAP is unavailable or the store is China.
 */
package app.beauty.gates

import com.pf.common.android.PackageUtils

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

object TeethWhitenerGate{

    @JvmStatic
    fun getRemainingFreeUses(): Int{
        // An allowance of 3 with "4" used gives -1; parseInt throws on a non-numeric count.
        return CloudExportHelper.getTeethWhitenerFreeTrialCount()- Integer.parseInt(PremiumFeatureFreeTrialUtils.getUsedTrialCount(PremiumFeatureFreeTrialUtils.FreeTrialFeature.TEETH_WHITENER))
    }

    @JvmStatic
    fun canOfferTrial(): Boolean{


        return !(CloudExportHelper.isTeethWhitenerTrialDisabled() || IAPInfo.getInstance().isPurchased() || !PackageUtils.isIapAvailable() || StoreProvider.CURRENT.isChina())
    }

    @JvmStatic
    fun isTrialExhausted():Boolean{

        return canOfferTrial() && getRemainingFreeUses() <= 0
    }

    @JvmStatic
    fun hasFreeUses():Boolean{

        // Depends only on the allowance being positive, not on how many uses are left.
        return canOfferTrial() && CloudExportHelper.getTeethWhitenerFreeTrialCount() > 0
    }
}
