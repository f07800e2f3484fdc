/*
 * The web store of in-app items: the payload that the store attaches to an item.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import com.pf.common.gson.Gsonlizable;
import com.perfectcorp.model.Model;

public final class IAPWebStoreHelper {
    private IAPWebStoreHelper() {
    }

    @Gsonlizable
    public static final class Payload {
        public final String productId;
        /** The item's sub items (its shades or variants), in the store's order. */
        public final java.util.List<SubItemInfo> subItems;
        /** The guid of the collection the purchase is for. */
        public String collectionGUID = "";

        public Payload() {
            productId = "";
            subItems = java.util.Collections.emptyList();
        }

        /** The sub item with the guid; null when the payload lists none with it. */
        @androidx.annotation.Nullable
        public SubItemInfo findSubItem(@androidx.annotation.Nullable String guid) {
            for (SubItemInfo item : subItems) {
                if (item.guid != null && item.guid.equals(guid)) {
                    return item;
                }
            }
            return null;
        }
    }


    /**
     * An item of the web store, named by its GUID.
     */
    public static class ItemMetaData extends Model {
        public String guid;
    }

    /**
     * A sub item (one shade or variant) of a store item, named by its GUID.
     */
    public static class SubItemInfo extends Model {
        public String guid;
    }

    // Restore and purchase results of the web store.

    /** Whether the store page was opened to remove the video watermark, which the messages name. */
    public static volatile boolean videoWatermarkMode;

    /** Set when the subscription promotion was shown over the launcher; the launcher's churn offer clears it. */
    public static volatile boolean interstitialShown;

    public static boolean isVideoWatermarkMode() {
        return videoWatermarkMode;
    }

    /** The activity on top, where messages show; null when none is. */
    public static android.app.Activity getTopActivity() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getInstance().getCurrentActivity();
    }

    /** Told the results that go back to the web store page. */
    public interface WebStoreCallback {
        void onPurchaseResult(IAPStruct.PayloadIapPurchase payload);

        void onRestoreResult(IAPStruct.PayloadIapRestore payload);
    }

    /**
     * What a restore found in the store's inventory: the owned items, whether a subscription was
     * restored, and whether the one-time (pro) purchase is owned. Empty without an inventory.
     */
    public static final class RestoreResult {
        public final boolean restored;
        public final boolean pro;
        public final IAPStruct.PidList pidList;
        public final IAPStruct.PayloadIapState iapState;

        public RestoreResult() {
            this(null);
        }

        public RestoreResult(com.android.vending.billing.util.Inventory inv) {
            java.util.List<String> subs = inv != null ? inv.getAllOwnedSkus(com.android.vending.billing.util.Inventory.ITEM_TYPE_SUBS) : java.util.Collections.<String>emptyList();
            java.util.List<String> inapp = inv != null ? inv.getAllOwnedSkus(com.android.vending.billing.util.Inventory.ITEM_TYPE_INAPP) : java.util.Collections.<String>emptyList();
            java.util.ArrayList<IAPStruct.IapItem> pids = new java.util.ArrayList<>();
            for (String sku : subs) {
                pids.add(new IAPStruct.IapItem(sku));
            }
            for (String sku : inapp) {
                pids.add(new IAPStruct.IapItem(sku));
            }
            restored = !subs.isEmpty();
            pro = !inapp.isEmpty();
            pidList = new IAPStruct.PidList(pids);
            iapState = new IAPStruct.PayloadIapState(restored, pro, new java.util.ArrayList<>());
        }
    }

    /** The page that asks for item previews: told how each one ended. */
    public interface DownloadResultCallback {
        void onDownloadResult(IAPStruct.DownloadPreviewItem item, boolean success);
    }

    @androidx.annotation.Nullable
    private static volatile DownloadResultCallback downloadResultCallback;

    /** The page that asks for previews from now on; null when none does. */
    public static void setDownloadResultCallback(@androidx.annotation.Nullable DownloadResultCallback callback) {
        downloadResultCallback = callback;
    }

    /** Tells the page (on the main thread) how the preview of the item it asked for ended; no item, nothing to tell. */
    public static void setDownloadResult(@androidx.annotation.Nullable IAPStruct.DownloadPreviewItem item, boolean success) {
        final DownloadResultCallback callback = downloadResultCallback;
        if (item != null && callback != null) {
            deliver(null, () -> callback.onDownloadResult(item, success));
        }
    }

    private static void deliver(final android.app.Activity activity, final Runnable send) {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.runOnUiThread(() -> {
            if (activity == null || (!activity.isFinishing() && !activity.isDestroyed())) {
                send.run();
            }
        });
    }

    /** Sends the page a purchase (or none), the restored items and the state, while the activity lives. */
    public static void sendPurchaseResult(final IAPStruct.IapPurchase purchase, final IAPStruct.PidList restore,
            final IAPStruct.PayloadIapState state, final WebStoreCallback callback, android.app.Activity activity) {
        if (callback != null) {
            deliver(activity, () -> callback.onPurchaseResult(new IAPStruct.PayloadIapPurchase(purchase, restore, state)));
        }
    }

    /** Sends the page the state and the restored items, while the activity lives. */
    public static void sendRestoreResult(final IAPStruct.PayloadIapState state, final java.util.ArrayList<IAPStruct.IapItem> pids,
            final WebStoreCallback callback, android.app.Activity activity) {
        if (callback != null) {
            deliver(activity, () -> callback.onRestoreResult(new IAPStruct.PayloadIapRestore(pids, state)));
        }
    }

    /**
     * Buys the product of the request after a restore that did not give it; a purchase that fails
     * shows the store's status and goes to the page as failed, with the restore's items and state.
     */
    public static void startPurchase(final WebStoreCallback callback, final IAPUtils utils, final android.app.Activity activity, final RestoreResult result) {
        utils.purchase(activity, status -> {
            IAPUtils.showErrorMessage(status);
            sendPurchaseResult(new IAPStruct.IapPurchase(utils.productId, "fail"), result.pidList, result.iapState, callback, activity);
        });
    }

    /**
     * Queries the store's inventory again for the page's items and handles the answer as a
     * restore that wants (or not) the pro purchase.
     */
    public static void refreshItems(WebStoreCallback callback, java.util.ArrayList itemList, IAPUtils utils, android.app.Activity activity,
            boolean wantPro, helpers.ItemRefresher refresher) {
        utils.queryInventory(new RestoreQueryCallback(wantPro, itemList != null, refresher, itemList, callback, utils, activity));
    }

    /**
     * The web store page, told where it was opened from: the webStore call with the source info
     * (buildSourceInfo) as its sourceInfo parameter, as ActivityHelper.openWebStore opens it.
     */
    public static String getStoreUrl(String source) {
        return android.net.Uri.parse(com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getWebStoreUrl())
                .buildUpon().appendQueryParameter("sourceInfo", buildSourceInfo(source)).build().toString();
    }

    /** The web store's page of a content category (its name), told where it was opened from. */
    public static String getStoreUrl(String category, String source) {
        return android.net.Uri.parse(getStoreUrl(source)).buildUpon().appendQueryParameter("category", category).build().toString();
    }

    /** The same page for trying the category's products on the face (page=face). */
    public static String getFaceStoreUrl(String category, String source) {
        return android.net.Uri.parse(getStoreUrl(category, source)).buildUpon().appendQueryParameter("page", "face").build().toString();
    }

    /** The web store's try-before-buy page (page=try_before_buy) as the editor opens it (source "editor"). */
    public static String getTryBeforeBuyUrl() {
        return android.net.Uri.parse(getStoreUrl("editor")).buildUpon().appendQueryParameter("page", "try_before_buy").build().toString();
    }

    /**
     * The address of a picture that the store's preview shows: the content server's address of the
     * picture (an address relative to the server) when asked for a full one, else as given.
     */
    public static String getThumbnailUrl(String source, boolean absolute) {
        return absolute ? java.net.URI.create(com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getServerUrl() + "/")
                .resolve(source).toString() : source;
    }

    /** The thumbnail of the background with the guid on the content server (backgrounds/GUID/thumbnail.png). */
    public static String getThumbnailUrlByGuid(String guid, boolean absolute) {
        return getThumbnailUrl("backgrounds/" + guid + "/thumbnail.png", absolute);
    }

    /** The web store's premium page (page=premium), told where it was opened from. */
    public static String buildPremiumUrl(String source) {
        return android.net.Uri.parse(getStoreUrl(source)).buildUpon().appendQueryParameter("page", "premium").build().toString();
    }

    /** The web store's page that offers a subscriber a longer plan (page=upgrade). */
    public static String getUpgradeUrl(String source) {
        return android.net.Uri.parse(getStoreUrl(source)).buildUpon().appendQueryParameter("page", "upgrade").build().toString();
    }

    /** Asks the account server again for the user's subscription, after the store changed it. */
    public static void refreshPurchaseState() {
        premium.PremiumStatusRefresher.INSTANCE.refresh();
    }

    /** Records a subscription just bought in the store: its product, order and token. */
    public static void recordPurchase(String productId, String orderId, String token) {
        IAPHelper.setPurchaseStatus(new com.android.vending.billing.util.Purchase(productId, orderId, token));
    }

    /** What the web store is told about where it was opened from, as JSON: {"source": source}. */
    public static String buildSourceInfo(String source) {
        try {
            return new org.json.JSONObject().put("source", source).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // The web store's texts.

    /**
     * The web store's text under key (such as a premium feature's free-try message), from the
     * remote configuration; null when there is none.
     */
    @androidx.annotation.Nullable
    public static String getMessage(String key) {
        return remoteconfig.RemoteConfigHelper.getString(appcontext.AppContextProvider.isTestBuild(),
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.xml.remote_config_defaults, key, null);
    }

    /** Same as getMessage. */
    @androidx.annotation.Nullable
    public static String getWebString(String key) {
        return getMessage(key);
    }

    @androidx.annotation.Nullable
    public static String getStoreString(String key) {
        return getMessage(key);
    }

    @androidx.annotation.Nullable
    public static String getConfigString(String key) {
        return getMessage(key);
    }

    @androidx.annotation.Nullable
    public static String getText(String key) {
        return getMessage(key);
    }
}
