/*
 * Wraps a trial-day count that may be null.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$TrialDay extends Model {
    public Integer trialDay;

    /**
     * Returns 0 when trialDay is null and the stored value otherwise, so null gives 0 and 7 gives
     * 7.
     */
    public Integer trialDayOrZero() {
        return trialDay == null ? 0 : trialDay;
    }
}
