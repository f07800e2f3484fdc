/*
 * Gates the body tuner's free trial by combining a remote allowance and disable flag with the
 * locally stored used count and the purchase, IAP and store checks. isTrialExhausted builds on
 * canOfferTrial and getRemainingFreeUses, while isUnlocked skips the disable flag and consults the
 * edit activity's free-trial modes instead.
 */
package app.beauty.gates

import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

object BodyTunerGate{

    @JvmStatic
    fun getRemainingFreeUses(): Int{
        // This can go negative: an allowance of 3 with "5" used gives -2, and parseInt throws
        // NumberFormatException if the stored count is not numeric.
        return CloudExportHelper.getBodyTunerFreeTrialCount()- Integer.parseInt(PremiumFeatureFreeTrialUtils.getUsedTrialCount(PremiumFeatureFreeTrialUtils.FreeTrialFeature.BODY_TUNER))
    }

    @JvmStatic
    fun canOfferTrial(): Boolean{

        return !(CloudExportHelper.isBodyTunerTrialDisabled()|| IAPInfo.getInstance().isPurchased() || !PackageUtils.isIapAvailable() || StoreProvider.CURRENT.isChina())
    }

    @JvmStatic
    fun isUnlocked():Boolean{
        // True only when the mode is already trialed or the allowance is zero, and also nothing is
        // purchased, IAP is present and the store is not China.
        return (EditViewActivity.freeTrialBeautyModes.contains(BeautyMode.BODY_TUNER) || CloudExportHelper.getBodyTunerFreeTrialCount() == 0)
            && !(IAPInfo.getInstance().isPurchased() || !PackageUtils.isIapAvailable() || StoreProvider.CURRENT.isChina())
    }

    @JvmStatic
    fun isTrialExhausted():Boolean{
        return canOfferTrial() && getRemainingFreeUses() <= 0
    }
}
