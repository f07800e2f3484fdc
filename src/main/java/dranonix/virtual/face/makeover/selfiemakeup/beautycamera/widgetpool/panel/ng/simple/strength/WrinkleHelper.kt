/*
 * Stateless helper that answers free-trial questions for the wrinkle removal group by combining
 * purchase status, store, cloud trial config and the recorded usage count. Every method is
 * @JvmStatic, so Java callers can use it without going through the object instance.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength

import com.torletro.youcammakeup.kernelctrl.status.StatusManager
import com.pf.common.android.PackageUtils
import com.pf.ymk.model.BeautyMode
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.StoreProvider
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo

object WrinkleHelper {

    /**
     * The group of four wrinkle modes, built once on first use.
     */
    val wrinkleRemovalModeList: List<BeautyMode> by lazy {
        listOf(
                BeautyMode.WRINKLE_REMOVAL, BeautyMode.FOREHEAD_LINES, BeautyMode.EYE_WRINKLES, BeautyMode.NASOLABIAL_FOLDS)
    }

    // True when both the current mode and the given premium mode belong to the wrinkle removal group
    @JvmStatic
    fun isPremiumEffectInWrinkleGroup(premiumEffectBeautyMode: BeautyMode): Boolean {
        val mode = StatusManager.getInstance().getCurrentMode()
        // Both modes must be in the group: a current mode of FOREHEAD_LINES with EYE_WRINKLES
        // gives true, and a current mode outside the group gives false.
        return wrinkleRemovalModeList.contains(mode) && wrinkleRemovalModeList.contains(premiumEffectBeautyMode)
    }

    /** Whether the mode is one of the wrinkle removal group. */
    @JvmStatic
    fun isWrinkleMode(mode: BeautyMode): Boolean = wrinkleRemovalModeList.contains(mode)

    @JvmStatic
    fun hasFreeUsesLeft(): Boolean = isEligible() && CloudExportHelper.getWrinkleRemovalTrialLimit() > 0

    @JvmStatic
    fun hasNoFreeUsesLeft(): Boolean = isEligible() && remainingFreeUses() <= 0

    @JvmStatic
    fun isEligible(): Boolean {
        // All four must hold: trials are enabled, the user is not premium, in-app purchases are
        // supported and the store is not the China store.
        return !CloudExportHelper.isTrialDisabled() && !IAPInfo.getInstance().isPremium() && PackageUtils.isIapSupported() && !StoreProvider.CURRENT.isChina
    }

    @JvmStatic
    fun remainingFreeUses(): Int {
        // Configured limit minus recorded uses, which can go below zero. Integer.parseInt throws
        // if the used count is not numeric.
        return CloudExportHelper.getWrinkleRemovalTrialLimit() -
                Integer.parseInt(
                        PremiumFeatureFreeTrialUtils.getUsedCount(PremiumFeatureFreeTrialUtils.FreeTrialFeature.WRINKLE_REMOVAL)
                )
    }
}
