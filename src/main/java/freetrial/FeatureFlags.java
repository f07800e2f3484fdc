package freetrial;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.PremiumFeatureFreeTrialUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

/**
 * The lip colour free trial: a user without premium may try the premium lip patterns (those whose
 * SKU is flagged premium) as many times as the cloud allows (CloudExportHelper's lip colour value).
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** Whether the trial runs: the cloud has set an allowance and the user is not premium. */
    public static boolean isFreeTrialEnabled() {
        return !CloudExportHelper.lipColorUnset() && !IAPInfo.getInstance().isPremium();
    }

    /** Whether the pattern is one the trial offers: the SKU that offers it is a premium one. */
    public static boolean isFreeTrialPattern(@Nullable String patternGuid) {
        if (patternGuid == null || patternGuid.isEmpty()) {
            return false;
        }
        final String skuGuid = PanelDataCenter.getPaletteGuidForPattern(patternGuid);
        if (skuGuid.isEmpty()) {
            return false;
        }
        // The SKU's stored row alone (any thread: the lip panels ask on a tap).
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao.queryRow(
                app.ui.DatabaseAccess.getReadableDatabase2(), skuGuid, true,
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage())
                .map(row -> "premium".equalsIgnoreCase(row.getFlag())).orElse(false);
    }

    /** The tries left: the allowance less the tries used (none below zero). */
    public static int getRemainingTimes() {
        final int used = Integer.parseInt(PremiumFeatureFreeTrialUtils.getUsedTrialCount(PremiumFeatureFreeTrialUtils.FreeTrialFeature.LIP_COLOR));
        return Math.max(CloudExportHelper.lipColorValue() - used, 0);
    }

    /** Whether the trial's toast shows: the trial runs and tries are left. */
    public static boolean isToastEnabled() {
        return isFreeTrialEnabled() && getRemainingTimes() > 0;
    }
}
