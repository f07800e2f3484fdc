package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.android.vending.billing.util.Purchase;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * What the billing store last said about this user's purchases. It starts unpaid; only the answer
 * of the store changes it.
 */
public final class IAPInfo {

    private static final IAPInfo INSTANCE = new IAPInfo();

    private volatile boolean subscribed;

    private IAPInfo() {
    }

    public static IAPInfo getInstance() {
        return INSTANCE;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public static IAPInfo get() {
        return INSTANCE;
    }

    /** Set from the account server's answer to the subscription check. */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }


    private static final String PREFS = "iap_info";
    private static final String KEY_PURCHASED = "purchased";
    private static final String KEY_SUBSCRIBED = "subscribed";

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A one-time purchase of the full version. */
    public boolean isPurchased() {
        return prefs().getBoolean(KEY_PURCHASED, false);
    }

    /** Whether the store's answer has been recorded on this install (setPurchase ran once). */
    public boolean hasInfo() {
        return prefs().contains(KEY_PURCHASED);
    }

    /** Paid in either way. */
    public boolean isPremium() {
        return isPurchased() || isSubscribed();
    }

    /** Whether ads may show to this user: one who has not paid. */
    public boolean isAdAllowed() {
        return !isPremium();
    }

    public boolean isFreeUser() {
        return !isPremium();
    }

    /** Same as isPremium(). */
    public boolean isVip() {
        return isPremium();
    }

    /** Same as isPremium(). */
    public boolean isPaid() {
        return isPremium();
    }
    /** The same as isPremium, under the names that the test settings use. */
    public boolean isPro() {
        return isPremium();
    }
    public boolean isProUser() {
        return isPremium();
    }
    /** Whether the store reports a subscription (rather than the one-time purchase) for this user. */
    public boolean isSubscribedPurchase() {
        return IAPHelper.isSubscribed();
    }
    /**
     * Records what the store reports: the one-time (pro) purchase and the subscription; null for
     * none, so (null, null) forgets both.
     */
    public void setPurchase(@Nullable Purchase pro, @Nullable Purchase subscription) {
        prefs().edit().putBoolean(KEY_PURCHASED, pro != null).apply();
        IAPHelper.setPurchaseStatus(subscription);
    }
    /** The same as setPurchase. */
    public void update(@Nullable Purchase pro, @Nullable Purchase subscription) {
        setPurchase(pro, subscription);
    }

    /** Whether purchases can be made on this device: the store is there. */
    public boolean isSupported() {
        return com.pf.common.android.PackageUtils.isIapSupported();
    }

    /** Whether the subscription is on account hold (its payment failed): paid features wait. */
    public boolean isRestricted() {
        return IAPHelper.accountHoldInfo() != null;
    }
}
