package trial;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

/**
 * The eyelash free trial of the photo editor: the cloud sets how many tries a user without
 * premium has (CloudExportHelper's eyelash value); unset, there is no trial.
 */
public final class PremiumChecker {
    private PremiumChecker() {
    }

    /** Whether the trial is offered: the cloud has set an allowance. */
    public static boolean isFreeTrialEnabled() {
        return !CloudExportHelper.eyelashUnset();
    }

    /** Whether the tries are counted: the trial is offered and the user is not premium. */
    public static boolean isCountingTrial() {
        return isFreeTrialEnabled() && !IAPInfo.getInstance().isPremium();
    }
}
