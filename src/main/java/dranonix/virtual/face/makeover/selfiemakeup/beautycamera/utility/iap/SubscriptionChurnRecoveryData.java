/*
 * Holds churn-recovery pricing for one purchase id: text prices with their double values, a
 * discount, the last request time and a user status.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.perfectcorp.model.Model;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKChurnRecoveryEvent;

public class SubscriptionChurnRecoveryData extends Model {
    /**
     * The string fields start as "", so they are not null unless set to null; the doubles and
     * lastRequestTime start at 0, and userStatus starts as null.
     */
    public String purchaseId = "";
    public String price = "";
    public double priceValue;
    public String introductionPrice = "";
    public double introductionPriceValue;
    public String oneMonthPrice = "";
    public double oneMonthPriceValue;
    public String discount = "";
    public long lastRequestTime;
    public YMKChurnRecoveryEvent.UserType userStatus;
}
