package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.android.vending.billing.util.Purchase;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.data.PremiumUpgradeInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The subscription state kept between starts: what the billing store last reported, the
 * account-hold details, and which user's subscription the server last confirmed and when.
 */
public final class IAPHelper {

    private static final String PREFERENCE_NAME = "IAP_HELPER";
    private static final String STORE_SUBSCRIBED = "STORE_SUBSCRIBED";
    private static final String SUBSCRIBE_ORDER_ID = "SUBSCRIBE_ORDER_ID";
    private static final String ACCOUNT_HOLD_INFO = "ACCOUNT_HOLD_INFO";
    private static final String USER_ID = "USER_ID";
    private static final String SUBSCRIBE_CHECK_TIME = "SUBSCRIBE_CHECK_TIME";

    /** How long a server check of the subscription holds before the next one is due. */
    public static final long SUBSCRIBE_CHECK_INTERVAL = TimeUnit.DAYS.toMillis(1L);

    private IAPHelper() {
    }

    private static SharedPreferences preferences() {
        return Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the premium features are sold only by subscription (no one-time purchase), which the
     * free-use toasts then tell; from the remote configuration.
     */
    public static boolean isSubscribeOnly() {
        return remoteconfig.RemoteConfigHelper.getBoolean(appcontext.AppContextProvider.isTestBuild(),
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.xml.remote_config_defaults, "A_iap_subscribe_only", false);
    }

    /** Same as isSubscribeOnly(). */
    public static boolean canOnlySubscribe() {
        return isSubscribeOnly();
    }

    public static boolean onlyCanSubscribe() {
        return isSubscribeOnly();
    }

    public static boolean isSubscriptionOnly() {
        return isSubscribeOnly();
    }

    public static boolean isSubscriptionRequired() {
        return isSubscribeOnly();
    }

    /** Whether the billing store last reported an active subscription. */
    public static boolean isSubscribed() {
        return preferences().getBoolean(STORE_SUBSCRIBED, false);
    }

    /** Whether the account server last reported an active subscription for the signed-in user. */
    public static boolean isBcSubscribe() {
        return IAPInfo.get().isSubscribed();
    }

    /** The order id of the store's subscription purchase, null when there is none. */
    public static String subscribeOrderId() {
        return preferences().getString(SUBSCRIBE_ORDER_ID, null);
    }

    /** The purchase id and token of a subscription on account hold, null when there is none. */
    @Nullable
    public static AccountHoldInfo accountHoldInfo() {
        String json = preferences().getString(ACCOUNT_HOLD_INFO, null);
        return json != null ? AccountHoldInfo.Companion.fromJson(json) : null;
    }

    /** Forgets the account-hold details. */
    public static void resetAccountHold() {
        preferences().edit().remove(ACCOUNT_HOLD_INFO).apply();
    }

    /**
     * Records the user whose subscription the server has just confirmed, and the time, which
     * starts the interval of {@link #isSubscribeCheckDue}. A null id forgets the user.
     */
    public static void saveUserId(@Nullable Long userId) {
        SharedPreferences.Editor editor = preferences().edit();
        if (userId == null) {
            editor.remove(USER_ID);
        } else {
            editor.putLong(USER_ID, userId);
        }
        editor.putLong(SUBSCRIBE_CHECK_TIME, System.currentTimeMillis()).apply();
    }

    /** The user last saved by {@link #saveUserId}, null when none. */
    @Nullable
    public static Long savedUserId() {
        SharedPreferences preferences = preferences();
        return preferences.contains(USER_ID) ? preferences.getLong(USER_ID, 0L) : null;
    }

    /** Whether a day or more has passed since the server last confirmed the subscription. */
    public static boolean isSubscribeCheckDue() {
        long last = preferences().getLong(SUBSCRIBE_CHECK_TIME, 0L);
        return System.currentTimeMillis() - last >= SUBSCRIBE_CHECK_INTERVAL;
    }

    // --- the purchase state's other records ---

    private static final String PENDING_PURCHASE = "PENDING_PURCHASE";
    private static final String CHURN_PROMOTE_COUNT = "CHURN_PROMOTE_COUNT";

    /** Whether a purchase was started and its outcome is not known yet. */
    public static boolean hasPendingPurchase() {
        return preferences().getBoolean(PENDING_PURCHASE, false);
    }

    public static void setPendingPurchase(boolean pending) {
        preferences().edit().putBoolean(PENDING_PURCHASE, pending).apply();
    }

    /** How many times the churn promotion has shown. */
    public static void setChurnPromoteCount(long count) {
        preferences().edit().putLong(CHURN_PROMOTE_COUNT, count).apply();
    }

    /** The time (milliseconds) of the last purchase-history query; 0 forgets it. */
    public static void setLastQueryTime(long time) {
        preferences().edit().putLong("LAST_QUERY_TIME", time).apply();
    }

    /** The time (milliseconds) of the last check for a lapsed subscription; 0 forgets it. */
    public static void setLastChurnCheckTime(long time) {
        preferences().edit().putLong("LAST_CHURN_CHECK_TIME", time).apply();
    }

    /** The time (milliseconds) of the last lapsed-subscription dialog; 0 forgets it. */
    public static void setLastChurnDialogTime(long time) {
        preferences().edit().putLong("LAST_CHURN_DIALOG_TIME", time).apply();
    }

    /** The time (milliseconds) of the last churn-recovery offer check; 0 forgets it. */
    public static void setChurnRecoveryLastCheckTime(long time) {
        preferences().edit().putLong("CHURN_RECOVERY_LAST_CHECK_TIME", time).apply();
    }

    /** The time (milliseconds) of the last churn-recovery offer shown; 0 forgets it. */
    public static void setChurnRecoveryLastShownTime(long time) {
        preferences().edit().putLong("CHURN_RECOVERY_LAST_SHOWN_TIME", time).apply();
    }

    /** The time (milliseconds) of the churn-recovery dialog; 0 forgets it. */
    public static void setChurnRecoveryDialogTime(long time) {
        preferences().edit().putLong("CHURN_RECOVERY_DIALOG_TIME", time).apply();
    }

    /** The time (milliseconds) of the last churn promotion; 0 forgets it. */
    public static void setChurnPromoteTime(long time) {
        preferences().edit().putLong("CHURN_PROMOTE_TIME", time).apply();
    }

    /** The time (milliseconds) of the cancelled-subscription dialog; 0 forgets it. */
    public static void setCancelSubscribeDialogTime(long time) {
        preferences().edit().putLong("CANCEL_SUBSCRIBE_DIALOG_TIME", time).apply();
    }

    /** Whether the purchase history has been asked of the store on this install. */
    public static boolean hasQueriedHistory() {
        return preferences().getLong("LAST_QUERY_TIME", 0L) != 0L;
    }

    /** Whether the last purchase-history query is a day old or more. */
    public static boolean isQueryDue() {
        return System.currentTimeMillis() - preferences().getLong("LAST_QUERY_TIME", 0L) >= SUBSCRIBE_CHECK_INTERVAL;
    }

    /** The purchase page is to open once the app has started (a purchase link was followed). */
    public static void setShowPurchasePage(boolean show) {
        preferences().edit().putBoolean("SHOW_PURCHASE_PAGE", show).apply();
    }

    /** Whether the app was started by a purchase link, whose purchase page is to open. */
    public static boolean isPurchaseDeepLink() {
        return preferences().getBoolean("SHOW_PURCHASE_PAGE", false);
    }

    /** A user whose subscription lapsed: the store reported one before and reports none now. */
    public static boolean isChurnUser() {
        return !isSubscribed() && !getSubscriptionHistory().isEmpty();
    }

    /** A user whose subscription the server confirmed once and which is over now. */
    public static boolean isExpiredUser() {
        return !isSubscribed() && getSubscriptionState() != 0L;
    }

    /** Forgets the purchase that was waiting for the billing store. */
    public static void clearPurchaseCache() {
        preferences().edit().remove(PENDING_PURCHASE).apply();
    }

    /** Forgets what the billing store last reported about the subscription. */
    public static void clearSubscriptionCache() {
        preferences().edit().remove(STORE_SUBSCRIBED).remove(SUBSCRIBE_ORDER_ID).apply();
    }

    // --- the store's subscription, its history and the upgrade offer ---

    private static final String SUBSCRIBE_PRODUCT_ID = "SUBSCRIBE_PRODUCT_ID";
    private static final String SUBSCRIPTION_HISTORY = "SUBSCRIPTION_HISTORY";
    private static final String FREE_TRIAL_DAYS = "FREE_TRIAL_DAYS";
    private static final String SUBSCRIBE_SINCE = "SUBSCRIBE_SINCE";
    /** The free trial that a new subscription starts with (the store's plans give a week). */
    public static final long FREE_TRIAL_MILLIS = TimeUnit.DAYS.toMillis(7L);

    /** The product of the subscription that the store reports; null when there is none. */
    public static String getProductId() {
        return preferences().getString(SUBSCRIBE_PRODUCT_ID, null);
    }

    /** Whether the subscription has been held past its free trial (since the store first reported it). */
    public static boolean isTrialPurchaseTimeOverLimit() {
        long since = preferences().getLong(SUBSCRIBE_SINCE, 0L);
        return since != 0L && System.currentTimeMillis() - since > FREE_TRIAL_MILLIS;
    }

    /**
     * Records the subscription that the store reports (its order and product), and adds its
     * product to the history; null records that there is none.
     */
    public static void setPurchaseStatus(@Nullable Purchase subscription) {
        SharedPreferences.Editor editor = preferences().edit();
        if (subscription == null) {
            editor.remove(STORE_SUBSCRIBED).remove(SUBSCRIBE_ORDER_ID).remove(SUBSCRIBE_PRODUCT_ID).remove(SUBSCRIBE_SINCE);
        } else {
            List<String> history = new ArrayList<>(getSubscriptionHistory());
            history.add(subscription.getSku());
            if (!preferences().contains(SUBSCRIBE_SINCE)) {
                editor.putLong(SUBSCRIBE_SINCE, System.currentTimeMillis());
            }
            editor.putBoolean(STORE_SUBSCRIBED, true)
                    .putString(SUBSCRIBE_ORDER_ID, subscription.getOrderId())
                    .putString(SUBSCRIBE_PRODUCT_ID, subscription.getSku())
                    .putString(SUBSCRIPTION_HISTORY, android.text.TextUtils.join(",", history));
        }
        editor.apply();
    }

    /** The same as setPurchaseStatus. */
    public static void setSubscriptionInfo(@Nullable Purchase subscription) {
        setPurchaseStatus(subscription);
    }

    /** The products of the subscriptions that the store has reported, oldest first. */
    public static List<String> getSubscriptionHistory() {
        String history = preferences().getString(SUBSCRIPTION_HISTORY, "");
        return history.isEmpty() ? Collections.emptyList() : Arrays.asList(history.split(","));
    }

    /** The same as getSubscriptionHistory. */
    public static List<String> getPurchaseHistory() {
        return getSubscriptionHistory();
    }

    /** When (milliseconds) the server last confirmed the subscription; 0 when it never has. */
    public static long getSubscriptionState() {
        return preferences().getLong(SUBSCRIBE_CHECK_TIME, 0L);
    }

    /**
     * The subscriber's offer to move to a longer plan: the length of the plan that the store
     * reports; null without a subscription or for a product of no known plan. No discount is
     * offered (0).
     */
    @Nullable
    public static PremiumUpgradeInfo getPremiumUpgradeInfo() {
        if (!isSubscribed()) {
            return null;
        }
        IAPUtils.purchaseIdType type = IAPUtils.typeOfProduct(preferences().getString(SUBSCRIBE_PRODUCT_ID, null));
        return type != null ? new PremiumUpgradeInfo(type.months, 0) : null;
    }

    private static volatile List<com.android.vending.billing.util.SkuDetails> products = Collections.emptyList();

    /** The store's products that the plans name, as billing.PurchaseManager last found them; empty before. */
    public static List<com.android.vending.billing.util.SkuDetails> getProducts() {
        return products;
    }

    public static void setProducts(List<com.android.vending.billing.util.SkuDetails> found) {
        products = Collections.unmodifiableList(new ArrayList<>(found));
    }

    /** Days of free trial given on this device (a test setting); no purchase check reads them. */
    public static void addFreeTrialDays(long days) {
        SharedPreferences preferences = preferences();
        preferences.edit().putLong(FREE_TRIAL_DAYS, preferences.getLong(FREE_TRIAL_DAYS, 0L) + days).apply();
    }

    /** Forgets the free-trial days given. */
    public static void resetFreeTrial() {
        preferences().edit().remove(FREE_TRIAL_DAYS).apply();
    }

    /** The same as resetFreeTrial. */
    public static void clearFreeTrial() {
        resetFreeTrial();
    }

    /** Forgets every record of the purchase state. */
    public static void clearPreferences() {
        preferences().edit().clear().apply();
    }
}
