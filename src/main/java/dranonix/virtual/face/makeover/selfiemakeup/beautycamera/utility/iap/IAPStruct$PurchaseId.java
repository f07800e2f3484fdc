/*
 * Describes one purchase id with trial and main flags, keeping expired hours and free-trial days
 * as strings.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

public final class IAPStruct$PurchaseId extends Model {
    public boolean canTrial;
    public String expiredHours;
    public String freeTrialday;
    public String id;
    public boolean main;
}
