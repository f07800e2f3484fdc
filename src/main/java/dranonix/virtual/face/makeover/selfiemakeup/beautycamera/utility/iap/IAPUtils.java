package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.vending.billing.util.Inventory;
import com.perfectcorp.billing.BillingStore;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import app.network.request.SubscriptionIdsRequest;
import billing.InventoryQueryListener;
import billing.PurchaseCallback;
import billing.QueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's link to the billing store for one store request: it queries the inventory and buys
 * the request's product, and shows the store's outcomes to the user.
 */
public class IAPUtils {

    /** Gives the activity to show a message on, or null for none. */
    public interface ActivityProvider {
        Activity get();
    }

    /** The product that this request buys; null when it buys none. */
    public String productId;

    /** Asks the store for the inventory; the listener is told its answer. */
    public void queryInventory(InventoryQueryListener listener) {
        BillingStore.queryInventory(listener);
    }

    /** Asks the store to sell the request's product; the listener is told a failure. */
    public void purchase(Activity activity, BillingStore.PurchaseListener listener) {
        BillingStore.purchase(activity, productId, listener);
    }

    /**
     * The subscription plans, by the package name (pidName) under which the server lists each
     * plan's purchase ids (the getSubscriptionIdsByCountry call), and the plan's length in months.
     */
    public enum purchaseIdType {
        ONE_MONTH("one_month", 1),
        TWELVE_MONTH("twelve_month", 12),
        AB_ONE_MONTH("ab_one_month", 1),
        AB_TWELVE_MONTH("ab_twelve_month", 12),
        CANCEL_FREE_TRIAL("cancel_free_trial", 12),
        CANCELLED_SUBSCRIBER("cancelled_subscriber", 12);

        public final String pidName;
        public final int months;

        purchaseIdType(String pidName, int months) {
            this.pidName = pidName;
            this.months = months;
        }
    }

    private static volatile List<IAPStruct.IapStateItem> stateItems = Collections.emptyList();

    /** The main purchase id of each plan, by the plan's pidName; filled by loadStateItems. */
    public static final Map<String, String> purchaseIdMap = new ConcurrentHashMap<>();

    private volatile boolean released;

    /**
     * Asks the server for the plans of the user's country and keeps them (and their main purchase
     * ids in purchaseIdMap); runs on the caller's thread, so not on the main one. A failed call
     * keeps what was loaded before.
     */
    public static void loadStateItems() throws Exception {
        List<IAPStruct.IapStateItem> items = SubscriptionIdsRequest.createTask().build().call().items;
        stateItems = items != null ? Collections.unmodifiableList(new ArrayList<>(items)) : Collections.emptyList();
        purchaseIdMap.clear();
        for (IAPStruct.IapStateItem item : stateItems) {
            IAPStruct.PurchaseId main = mainPurchaseId(item);
            if (item.packageName != null && main != null && main.id != null) {
                purchaseIdMap.put(item.packageName, main.id);
            }
        }
    }

    /** The same as loadStateItems. */
    public static void refresh() throws Exception {
        loadStateItems();
    }

    /** The plans last loaded; empty until a load has succeeded. */
    public static List<IAPStruct.IapStateItem> getStateItems() {
        return stateItems;
    }

    public static List<IAPStruct.IapStateItem> getIapStateItems() {
        return stateItems;
    }

    /** The yearly plan, whose price the settings page offers; null when it is not loaded. */
    public static IAPStruct.IapStateItem getIapStateItem() {
        for (IAPStruct.IapStateItem item : stateItems) {
            if (purchaseIdType.TWELVE_MONTH.pidName.equals(item.packageName) && item.purchaseIds != null && !item.purchaseIds.isEmpty()) {
                return item;
            }
        }
        return null;
    }

    private static IAPStruct.PurchaseId mainPurchaseId(IAPStruct.IapStateItem item) {
        if (item.purchaseIds == null || item.purchaseIds.isEmpty()) {
            return null;
        }
        for (IAPStruct.PurchaseId id : item.purchaseIds) {
            if (id.main) {
                return id;
            }
        }
        return item.purchaseIds.get(0);
    }

    /** Whether the user has had the yearly plan's free trial: its purchase id no longer offers one. */
    public static boolean isFreeTrialUsed() {
        IAPStruct.IapStateItem item = getIapStateItem();
        IAPStruct.PurchaseId id = item != null ? mainPurchaseId(item) : null;
        return id != null && !id.canTrial;
    }

    /** The plan whose purchase id the product is; null for another product. */
    public static purchaseIdType typeOfProduct(String productId) {
        for (purchaseIdType type : purchaseIdType.values()) {
            if (productId != null && productId.equals(purchaseIdMap.get(type.pidName))) {
                return type;
            }
        }
        return null;
    }

    /** Buys the product; the callback is told the store's answer, unless this link is released. */
    public void purchase(Activity activity, String productId, boolean subscription, PurchaseCallback callback) {
        BillingStore.purchase(activity, productId, status -> {
            if (!released) {
                callback.onFailure(status);
            }
        });
    }

    /** Asks the store for the products' details (their prices); the callback is told its answer. */
    public void querySkuDetails(List<String> productIds, QueryCallback callback) {
        BillingStore.querySkuDetails(productIds, new InventoryQueryListener() {
            @Override
            public void onQueryFailed(int status) {
                if (!released) {
                    callback.onFailure(status);
                }
            }

            @Override
            public void onQueryFinished(Inventory inv) {
                if (!released) {
                    callback.onSuccess(inv);
                }
            }
        });
    }

    /** Uses up the one-time (pro) products that the user owns, so that they can be bought again. */
    public void consumeProPurchase() {
        queryInventory(new InventoryQueryListener() {
            @Override
            public void onQueryFailed(int status) {
                showErrorMessage(status);
            }

            @Override
            public void onQueryFinished(Inventory inv) {
                for (String sku : inv.getAllOwnedSkus(Inventory.ITEM_TYPE_INAPP)) {
                    BillingStore.consume(sku);
                }
            }
        });
    }

    private static volatile boolean initialized;

    /** Whether this run's store query has finished. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** Marks whether this run's store query has finished (the start-up marks it not yet). */
    public static void setInitialized(boolean value) {
        initialized = value;
    }

    /**
     * The subscription info: the plans of the user's country (their purchase ids) from the server,
     * asked off the main thread; unless force, plans already loaded are kept. A failed call keeps
     * what was loaded before.
     */
    public xt.a_2 getSubscriptionInfo(final boolean force) {
        return new xt.a_2(io.reactivex.Completable.fromAction(() -> {
            if (force || stateItems.isEmpty()) {
                loadStateItems();
            }
        }).onErrorComplete().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()));
    }

    /**
     * Asks the store what the user owns and records it (IAPInfo and the subscription history), then
     * completes; unless force, a query made less than a day ago is not repeated.
     */
    public xt.a_2 queryPurchases(final boolean force) {
        return new xt.a_2(io.reactivex.Completable.create(emitter -> {
            if (!force && IAPHelper.hasQueriedHistory() && !IAPHelper.isQueryDue()) {
                initialized = true;
                emitter.onComplete();
                return;
            }
            queryInventory(new InventoryQueryListener() {
                @Override
                public void onQueryFailed(int status) {
                    emitter.onError(new java.io.IOException("store query failed (" + status + ")"));
                }

                @Override
                public void onQueryFinished(Inventory inv) {
                    IAPInfo.getInstance().setPurchase(firstPurchase(inv, Inventory.ITEM_TYPE_INAPP), firstPurchase(inv, Inventory.ITEM_TYPE_SUBS));
                    IAPHelper.setLastQueryTime(System.currentTimeMillis());
                    initialized = true;
                    emitter.onComplete();
                }
            });
        }));
    }

    /** The subscription info, then the store's purchase history. */
    public xt.a_2 getSubscriptionInfoAndQueryPurchaseHistoryAsync(final boolean force) {
        return getSubscriptionInfo(force).e(queryPurchases(force));
    }

    /** Asks the store for the purchase history for a caller that waits for none of it; the link ends after. */
    public void queryPurchaseHistoryAsync() {
        queryPurchases(false).r(this::release).P(() -> {
        }, e -> android.util.Log.w("IAPUtils", "purchase history query failed", e));
    }

    // The editor's purchase checks.

    /** Whether in-app purchases can be made (the store is installed). */
    public static boolean isIapEnabled() {
        return com.pf.common.android.PackageUtils.isStoreAvailable();
    }

    /** Starts the link to the store: what the user owns is asked for (again when force is set). */
    public xt.a_2 initialize(boolean force) {
        return getSubscriptionInfoAndQueryPurchaseHistoryAsync(force);
    }

    /** The store answered: the web store's purchase state follows what the user now owns. */
    public void handleInitResult() {
        IAPWebStoreHelper.refreshPurchaseState();
    }

    /** Whether a purchase is needed for the modes of a makeup (the modes that use paid content). */
    public static final class PurchaseCheck {
        public final List<com.pf.ymk.model.BeautyMode> modes;
        public final boolean required;

        public PurchaseCheck(List<com.pf.ymk.model.BeautyMode> modes, boolean required) {
            this.modes = modes;
            this.required = required;
        }
    }

    /** Whether the paid content of a makeup is owned. */
    public static final class PremiumStatus {
        public final boolean isOwned;

        PremiumStatus(boolean isOwned) {
            this.isOwned = isOwned;
        }
    }

    /** Whether the state uses paid content: a premium product, or a premium look. */
    public static boolean usesPremium(com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState state) {
        for (com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState.BeautyModeSettings settings : state.getCurrent().values()) {
            if (settings != null && settings.isPremium()) {
                return true;
            }
        }
        String look = state.getLookGuid();
        return look != null && !look.isEmpty()
                && dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.isPremiumGuid(look);
    }

    /** The paid content of the state is owned when it has none, or when the user has paid (a purchase or subscription). */
    public static PremiumStatus getPremiumStatus(com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState state) {
        return new PremiumStatus(!usesPremium(state) || IAPInfo.getInstance().isPremium());
    }

    /** Fails when the state uses paid content that the user has not paid for. */
    public static void validatePremium(com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState state) {
        if (!getPremiumStatus(state).isOwned) {
            throw new IllegalStateException("the makeup uses paid content that is not owned");
        }
    }

    /** The same query, not forced, for a caller that waits for none of it; the link ends after. */
    public void getSubscriptionInfoAndQueryPurchaseHistoryAsync() {
        getSubscriptionInfoAndQueryPurchaseHistoryAsync(false).r(this::release).P(() -> {
        }, e -> android.util.Log.w("IAPUtils", "subscription info and purchase history query failed", e));
    }

    /** Ends this link to the store: answers that come later are dropped. */
    public void release() {
        released = true;
    }

    /**
     * Restores the user's purchases from the store's inventory: what the user owns is recorded in
     * IAPInfo (and the subscription in IAPHelper); then onDone runs, on the main thread.
     */
    public static void restorePurchases(Runnable onDone, IAPUtils utils) {
        utils.queryInventory(new InventoryQueryListener() {
            @Override
            public void onQueryFailed(int status) {
                showErrorMessage(status);
            }

            @Override
            public void onQueryFinished(Inventory inv) {
                IAPInfo.getInstance().setPurchase(firstPurchase(inv, Inventory.ITEM_TYPE_INAPP), firstPurchase(inv, Inventory.ITEM_TYPE_SUBS));
                if (!utils.released) {
                    onDone.run();
                }
            }
        });
    }

    private static com.android.vending.billing.util.Purchase firstPurchase(Inventory inv, String itemType) {
        for (String sku : inv.getAllOwnedSkus(itemType)) {
            com.android.vending.billing.util.Purchase purchase = inv.getPurchase(sku);
            if (purchase != null) {
                return purchase;
            }
        }
        return null;
    }

    /** Tells the user that the store could not do what was asked (its status). */
    public static void showError(int status) {
        showErrorMessage(status);
    }

    /** Shows the message of a store request that went well. */
    public static void showSuccess(ActivityProvider provider, int messageResId) {
        showMessage(provider, messageResId);
    }

    /** Tells the user that the store could not do what was asked, with the store's status. */
    /** Same as IAPHelper.isSubscribeOnly(). */
    public static boolean onlyCanSubscribe() {
        return IAPHelper.isSubscribeOnly();
    }

    public static void showErrorMessage(int status) {
        Context context = Globals.getAppContext();
        show(null, context.getString(R.string.iap_store_error, status));
    }

    /** Shows the message on the provider's activity, or over the app when it gives none. */
    public static void showMessage(ActivityProvider provider, int messageResId) {
        Activity activity = provider != null ? provider.get() : null;
        show(activity, Globals.getAppContext().getString(messageResId));
    }

    private static void show(Activity activity, String message) {
        Context context = activity != null ? activity : Globals.getAppContext();
        Globals.runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    // The churn-recovery offer of the home screens.

    /** Told the churn-recovery offer (on the thread of the store's answer), or why there is none. */
    public interface ChurnRecoveryListener {
        void onFailed(int errorCode);

        void onChurnRecovery(@androidx.annotation.NonNull SubscriptionChurnRecoveryData data);
    }

    /** The store found none of the offer's products. */
    public static final int CHURN_NO_PRODUCT = -2;

    private static volatile ChurnRecoveryListener churnRecoveryListener;

    public static void setChurnRecoveryListener(ChurnRecoveryListener listener) {
        churnRecoveryListener = listener;
    }

    /**
     * Asks the store for the prices of the offer's products: the last id is the product offered
     * again (the one for cancelled subscribers), the first the one-month one it is compared with.
     * The listener hears the offer (its price, the one-month price and the discount between them)
     * or the store's error; without the offered product's price there is no offer.
     */
    public static void queryChurnRecovery(final java.util.List<String> productIds,
                                          final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKChurnRecoveryEvent.UserType userType) {
        final IAPUtils utils = new IAPUtils();
        utils.querySkuDetails(productIds, new QueryCallback() {
            @Override
            public void onFailure(int error) {
                utils.release();
                ChurnRecoveryListener listener = churnRecoveryListener;
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onSuccess(Inventory inventory) {
                utils.release();
                ChurnRecoveryListener listener = churnRecoveryListener;
                if (listener == null) {
                    return;
                }
                String offered = productIds.isEmpty() ? null : productIds.get(productIds.size() - 1);
                com.android.vending.billing.util.SkuDetails offer = offered != null ? inventory.getSkuDetails(offered) : null;
                if (offer == null) {
                    listener.onFailed(CHURN_NO_PRODUCT);
                    return;
                }
                SubscriptionChurnRecoveryData data = new SubscriptionChurnRecoveryData();
                data.userStatus = userType;
                data.purchaseId = offered;
                data.price = offer.getPrice();
                data.priceValue = priceValue(offer.getPrice());
                com.android.vending.billing.util.SkuDetails oneMonth = inventory.getSkuDetails(productIds.get(0));
                if (oneMonth != null) {
                    data.oneMonthPrice = oneMonth.getPrice();
                    data.oneMonthPriceValue = priceValue(oneMonth.getPrice());
                }
                if (data.oneMonthPriceValue > 0 && data.priceValue < data.oneMonthPriceValue) {
                    data.discount = Math.round(100 * (1 - data.priceValue / data.oneMonthPriceValue)) + "%";
                }
                data.lastRequestTime = System.currentTimeMillis();
                listener.onChurnRecovery(data);
            }
        });
    }

    /** The number in a price as the store formats it ("US$4.99" gives 4.99); 0 without one. */
    private static double priceValue(String price) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\d+(?:[.,]\\d+)?").matcher(price == null ? "" : price);
        return matcher.find() ? Double.parseDouble(matcher.group().replace(',', '.')) : 0;
    }
}
