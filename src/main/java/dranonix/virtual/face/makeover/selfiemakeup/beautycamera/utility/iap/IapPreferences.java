package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * What the billing store's purchase history last told of the user's subscription (whether there
 * is a history, and a cancelled free trial or subscription) and when the launcher last offered to
 * win a cancelled one back. Nothing here grants a purchase: unset, every answer is "none".
 */
public final class IapPreferences {
    private static final String HAS_PURCHASE_HISTORY = "HAS_PURCHASE_HISTORY";
    private static final String FREE_TRIAL_CANCELLED = "FREE_TRIAL_CANCELLED";
    private static final String FREE_TRIAL_PURCHASE_ID = "FREE_TRIAL_PURCHASE_ID";
    private static final String SUBSCRIPTION_CANCELLED = "SUBSCRIPTION_CANCELLED";
    private static final String CANCEL_SUBSCRIBE_SHOWN_TIME = "CANCEL_SUBSCRIBE_SHOWN_TIME";
    private static final String CANCEL_FREE_TRIAL_SHOWN_TIME = "CANCEL_FREE_TRIAL_SHOWN_TIME";

    private IapPreferences() {
    }

    private static SharedPreferences preferences() {
        return Globals.getAppContext().getSharedPreferences("IapPreferences", Context.MODE_PRIVATE);
    }

    public static boolean hasPurchaseHistory() {
        return preferences().getBoolean(HAS_PURCHASE_HISTORY, false);
    }

    public static boolean isFreeTrialCancelled() {
        return preferences().getBoolean(FREE_TRIAL_CANCELLED, false);
    }

    /** The purchase id of the cancelled free trial; "" when there is none. */
    public static String getFreeTrialPurchaseId() {
        return preferences().getString(FREE_TRIAL_PURCHASE_ID, "");
    }

    public static boolean isSubscriptionCancelled() {
        return preferences().getBoolean(SUBSCRIPTION_CANCELLED, false);
    }

    /** The time (milliseconds) the cancelled-subscription offer was shown; 0 forgets it. */
    public static void setCancelSubscribeShownTime(long time) {
        preferences().edit().putLong(CANCEL_SUBSCRIBE_SHOWN_TIME, time).apply();
    }

    /** The time (milliseconds) the cancelled-free-trial offer was shown; 0 forgets it. */
    public static void setCancelFreeTrialShownTime(long time) {
        preferences().edit().putLong(CANCEL_FREE_TRIAL_SHOWN_TIME, time).apply();
    }

    /** When the cancelled-subscription offer was last shown (milliseconds); 0 when never. */
    public static long getCancelSubscribeShownTime() {
        return preferences().getLong(CANCEL_SUBSCRIBE_SHOWN_TIME, 0L);
    }

    /** When the cancelled-free-trial offer was last shown (milliseconds); 0 when never. */
    public static long getCancelFreeTrialShownTime() {
        return preferences().getLong(CANCEL_FREE_TRIAL_SHOWN_TIME, 0L);
    }
}
