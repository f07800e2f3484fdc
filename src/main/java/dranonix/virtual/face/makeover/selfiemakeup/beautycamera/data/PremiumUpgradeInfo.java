package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data;

/**
 * The offer to move a subscriber to a longer plan: the length of the plan they have, in months,
 * and the discount (in percent) of the upgrade; 0 for no discount.
 */
public class PremiumUpgradeInfo {
    public final int beforeDuration;
    public final int discount;

    public PremiumUpgradeInfo(int beforeDuration, int discount) {
        this.beforeDuration = beforeDuration;
        this.discount = discount;
    }

    @Override
    public String toString() {
        return "PremiumUpgradeInfo{beforeDuration=" + beforeDuration + ", discount=" + discount + "}";
    }
}
