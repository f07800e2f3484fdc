package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;
import w.dialogs.AlertDialog;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes;

/**
 * Helpers of the one-on-one video consultation: its log and the start of a meeting.
 */
public final class VideoConsultationUtility {
    private VideoConsultationUtility() {
    }

    /**
     * Opens the consultation call screen for the meeting that the given intent carries.
     */
    /** The link of the consultation page entered from the source (its SourceType is the source's name). */
    public static android.net.Uri buildConsultationUri(
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.YMKOneToOneConsultationEvent.Source source) {
        return new android.net.Uri.Builder().scheme("ymk").authority("videoconsultation")
                .appendQueryParameter("SourceType", source.getName()).build();
    }

    public static void startOneOnOne(Activity activity, Intent intent) {
        Intent call = new Intent().setComponent(VideoConsultationRoutes.videoConsultation);
        if (intent.getExtras() != null) {
            call.putExtras(intent.getExtras());
        }
        activity.startActivity(call);
    }

    /**
     * Opens the call screen for the meeting; preview opens it without a live call.
     */
    public static void startCall(Activity activity, MeetingInfo meetingInfo, boolean preview) {
        previewMode = preview;
        activity.startActivity(new Intent().setComponent(VideoConsultationRoutes.videoConsultation)
                .putExtra("MEETING_INFO", meetingInfo)
                .putExtra("PREVIEW", preview));
    }

    /**
     * Whether this app is older than the lowest version that the server serves; versions are
     * compared number by number ("2.10" is newer than "2.9"). An unknown minimum requires nothing.
     */
    public static boolean isUpdateRequired(String minimumVersion) {
        return minimumVersion != null && !minimumVersion.isEmpty()
                && compareVersions(Value.getAppVersion(), minimumVersion) < 0;
    }

    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? number(left[i]) : 0;
            int r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static void showUpdateRequiredDialog(Activity activity, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(activity.getString(R.string.consultation_update_required))
                .setPositiveButton(activity.getString(R.string.dialog_Ok), onOk)
                .setCancelable(false)
                .show();
    }

    public static void showMinAgeDialog(Activity activity, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.dialog_Ok), onOk)
                .setCancelable(false)
                .show();
    }

    /** The credits do not pay one minute: the user may top up or leave. */
    public static void showInsufficientCreditDialog(Activity activity, DialogInterface.OnClickListener onCancel,
                                                    DialogInterface.OnClickListener onDismiss) {
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(activity.getString(R.string.consultation_insufficient_credit))
                .setNegativeButton(activity.getString(R.string.consultation_cancel), onCancel)
                .setPositiveButton(activity.getString(R.string.dialog_Ok), onDismiss)
                .setCancelable(false)
                .show();
    }

    /** The credits pay only a few minutes: the user may leave or call anyway. */
    public static void showLowCreditDialog(Activity activity, DialogInterface.OnClickListener onContinue,
                                           DialogInterface.OnClickListener onAccept, long credit, int fee) {
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(activity.getString(R.string.consultation_low_credit, credit / fee))
                .setNegativeButton(activity.getString(R.string.consultation_cancel), onContinue)
                .setPositiveButton(activity.getString(R.string.consultation_call_anyway), onAccept)
                .setCancelable(false)
                .show();
    }

    /**
     * The consultation log, under one tag prefix so that a call's steps can be read together.
     */
    public static final class VideoConsultationLogger {
        private static final String PREFIX = "VideoConsultation.";

        private VideoConsultationLogger() {
        }

        public static void info(String tag, String message) {
            Log.info(PREFIX + tag, message);
        }

        public static void error(String tag, String message) {
            Log.error(PREFIX + tag, message);
        }

        public static void debug(String tag, String message) {
            Log.debug(PREFIX + tag, message);
        }
    }

    // The call walls and the user page.

    private static final String PREFERENCES = "VideoConsultation";
    private static final String UNDERAGE = "UNDERAGE";
    private static final String GUEST_CALL_ALLOWED = "GUEST_CALL_ALLOWED";
    private static final String PRODUCTS = "PRODUCTS";

    /** Forgets the products kept for the consultations. */
    public static void clearVideoConsultationProducts() {
        preferences().edit().remove(PRODUCTS).apply();
    }

    private static android.content.SharedPreferences preferences() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext()
                .getSharedPreferences(PREFERENCES, android.content.Context.MODE_PRIVATE);
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static void showOkDialog(Activity activity, String message, DialogInterface.OnClickListener onOk) {
        if (!isAlive(activity)) {
            return;
        }
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.dialog_Ok), onOk)
                .setCancelable(false)
                .show();
    }

    /** Something failed; OK runs the listener. */
    public static void showErrorDialog(Activity activity, DialogInterface.OnClickListener onOk) {
        if (activity != null) {
            showOkDialog(activity, activity.getString(R.string.consultation_error), onOk);
        }
    }

    /** The consultation server could not answer. */
    public static void showServerErrorDialog(Activity activity) {
        if (activity != null) {
            showOkDialog(activity, activity.getString(R.string.consultation_server_error), null);
        }
    }

    /** A page could not load: the same as {@link #showServerErrorDialog(Activity)}. */
    public static void onLoadFailed(Activity activity) {
        showServerErrorDialog(activity);
    }

    /** There is no network; OK runs the listener. */
    public static void showNoNetworkDialog(Activity activity, DialogInterface.OnClickListener onOk) {
        if (activity != null) {
            showOkDialog(activity, activity.getString(R.string.consultation_no_network), onOk);
        }
    }

    public static void showNoNetworkDialog(Activity activity) {
        showNoNetworkDialog(activity, null);
    }

    public static void showNetworkErrorDialog(Activity activity) {
        showNoNetworkDialog(activity, null);
    }

    public static boolean needUpgrade(String minimumVersion) {
        return isUpdateRequired(minimumVersion);
    }

    public static boolean needsAppUpdate(String minimumVersion) {
        return isUpdateRequired(minimumVersion);
    }

    public static void showUpgradeDialog(Activity activity, DialogInterface.OnClickListener onOk) {
        if (isAlive(activity)) {
            showUpdateRequiredDialog(activity, onOk);
        }
    }

    public static void showUpdateDialog(Activity activity, DialogInterface.OnClickListener onOk) {
        showUpgradeDialog(activity, onOk);
    }

    public static void showMessageDialog(Activity activity, String message, DialogInterface.OnClickListener onOk) {
        if (isAlive(activity)) {
            showMinAgeDialog(activity, message, onOk);
        }
    }

    public static void showInsufficientBalanceDialog(Activity activity, DialogInterface.OnClickListener onCancel,
                                                     DialogInterface.OnClickListener onDismiss) {
        if (isAlive(activity)) {
            showInsufficientCreditDialog(activity, onCancel, onDismiss);
        }
    }

    public static void showNoCreditDialog(Activity activity, DialogInterface.OnClickListener onCancel,
                                          DialogInterface.OnClickListener onDismiss) {
        showInsufficientBalanceDialog(activity, onCancel, onDismiss);
    }

    public static void showLowBalanceDialog(Activity activity, DialogInterface.OnClickListener onContinue,
                                            DialogInterface.OnClickListener onAccept, long credit, int fee) {
        if (isAlive(activity)) {
            showLowCreditDialog(activity, onContinue, onAccept, credit, fee);
        }
    }

    /** Whether a caller who is not signed in may call as a guest; off unless the setting allows it. */
    public static boolean isGuestCallAllowed() {
        return preferences().getBoolean(GUEST_CALL_ALLOWED, false);
    }

    public static boolean canCallAsGuest() {
        return isGuestCallAllowed();
    }

    /**
     * Asks a caller who is not signed in whether they are of age: yes runs onAdult, no keeps the
     * answer (the user page then asks them to leave) and runs onUnderage.
     */
    public static void showAgeConfirmDialog(Activity activity, Runnable onAdult, Runnable onUnderage) {
        if (!isAlive(activity)) {
            return;
        }
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(activity.getString(R.string.consultation_age_confirm))
                .setNegativeButton(activity.getString(R.string.consultation_no), (dialog, which) -> {
                    preferences().edit().putBoolean(UNDERAGE, true).apply();
                    onUnderage.run();
                })
                .setPositiveButton(activity.getString(R.string.consultation_yes), (dialog, which) -> {
                    preferences().edit().putBoolean(UNDERAGE, false).apply();
                    onAdult.run();
                })
                .setCancelable(false)
                .show();
    }

    public static void showAgeCheckDialog(Activity activity, Runnable onAdult, Runnable onUnderage) {
        showAgeConfirmDialog(activity, onAdult, onUnderage);
    }

    /** Whether a caller who is not signed in said they are under age. */
    public static boolean needsLegalAgeConfirm() {
        return preferences().getBoolean(UNDERAGE, false);
    }

    /** Logs that the consultation user page opened. */
    public static void onUserPageCreated() {
        VideoConsultationLogger.info("VideoConsultationUserActivity", "user page created");
    }

    /** Opens the web page of the user's coin balance. */
    public static void openBalancePage(Activity activity) {
        activity.startActivity(new Intent(activity, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity.class)
                .putExtra(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity.EXTRA_URL,
                        com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getConsultationUrl("balance"))
                .putExtra(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.WebViewerExActivity.EXTRA_TITLE,
                        activity.getString(R.string.consultation_balance_title)));
    }

    public static void startVideoCall(Activity activity, MeetingInfo meetingInfo, boolean preview) {
        startCall(activity, meetingInfo, preview);
    }

    /**
     * Whether the time falls in the service hours: entries joined by ", ", each "[days ]hours",
     * days "Mon" or "Mon-Fri" (all days when left out), hours "10-18" or "10:30-18:00" in the
     * device's time zone, the end excluded. Unknown or empty hours never serve.
     */
    public static boolean isInServiceHours(String serviceHours, long timeMillis) {
        if (serviceHours == null || serviceHours.trim().isEmpty()) {
            return false;
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int day = (calendar.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 ... Sunday 6
        int minute = calendar.get(java.util.Calendar.HOUR_OF_DAY) * 60 + calendar.get(java.util.Calendar.MINUTE);
        for (String entry : serviceHours.split(",")) {
            String[] parts = entry.trim().split("\\s+");
            if (parts.length == 0 || parts.length > 2) {
                continue;
            }
            String hours = parts[parts.length - 1];
            if (parts.length == 2 && !isInDays(parts[0], day)) {
                continue;
            }
            String[] span = hours.split("-");
            if (span.length != 2) {
                continue;
            }
            int from = minuteOfDay(span[0]);
            int to = minuteOfDay(span[1]);
            if (from < 0 || to < 0) {
                continue;
            }
            if (from <= to ? (minute >= from && minute < to) : (minute >= from || minute < to)) {
                return true;
            }
        }
        return false;
    }

    private static final java.util.List<String> DAYS = java.util.Arrays.asList("mon", "tue", "wed", "thu", "fri", "sat", "sun");

    private static boolean isInDays(String days, int day) {
        String[] span = days.toLowerCase(java.util.Locale.US).split("-");
        int first = DAYS.indexOf(span[0].length() >= 3 ? span[0].substring(0, 3) : span[0]);
        int last = span.length == 2 ? DAYS.indexOf(span[1].length() >= 3 ? span[1].substring(0, 3) : span[1]) : first;
        if (first < 0 || last < 0) {
            return false;
        }
        return first <= last ? (day >= first && day <= last) : (day >= first || day <= last);
    }

    private static int minuteOfDay(String time) {
        String[] hm = time.trim().split(":");
        try {
            int hour = Integer.parseInt(hm[0]);
            int minute = hm.length > 1 ? Integer.parseInt(hm[1]) : 0;
            if (hour < 0 || hour > 24 || minute < 0 || minute > 59) {
                return -1;
            }
            return hour * 60 + minute;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The brands with their own call-wall look, by their id; DEFAULT for any other. */
    public enum POCBrand {
        DEFAULT("", 0xFFE0457B);

        private final String id;
        private final int themeColor;

        POCBrand(String id, int themeColor) {
            this.id = id;
            this.themeColor = themeColor;
        }

        public static POCBrand from(String id) {
            for (POCBrand brand : values()) {
                if (brand.id.equals(id)) {
                    return brand;
                }
            }
            return DEFAULT;
        }

        public int getThemeColor() {
            return themeColor;
        }

        public String formatServiceHours(String serviceHours) {
            return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext()
                    .getString(R.string.consultation_service_hours, serviceHours);
        }

        public String formatServiceHoursWithBrand(String serviceHours, String brandName) {
            return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext()
                    .getString(R.string.consultation_service_hours_brand, serviceHours, brandName);
        }
    }

    /** Tells the user what went wrong; the one button is given onOk. */
    public static void showErrorDialog(Activity activity, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.dialog_Ok), onOk)
                .setCancelable(false)
                .show();
    }

    private static volatile boolean previewMode;

    /** The consultation's settings as they stand now. */
    public static Settings getSettings() {
        return new Settings(previewMode);
    }

    /** The consultation's settings: whether the last call opened is a preview (no live call). */
    public static final class Settings {
        private final boolean previewMode;

        Settings(boolean previewMode) {
            this.previewMode = previewMode;
        }

        public boolean isPreviewMode() {
            return previewMode;
        }
    }

    /** Whether a call can start now: no video consultation call is going on. */
    public static boolean isCallAvailable() {
        return !isInVideoConsultation();
    }

    /** The same as startCall. */
    public static void startMeeting(Activity activity, MeetingInfo meetingInfo, boolean preview) {
        startCall(activity, meetingInfo, preview);
    }

    private static volatile boolean inVideoConsultation;

    /** Whether a video consultation call is going on; the call screen sets it while it runs. */
    /** The same as isInVideoConsultation: a video consultation call is going on. */
    public static boolean isVideoConsultationMode() {
        return isInVideoConsultation();
    }

    public static boolean isInVideoConsultation() {
        return inVideoConsultation;
    }

    public static void setInVideoConsultation(boolean inCall) {
        inVideoConsultation = inCall;
    }

    private static final String PRICE_ENABLED = "PRICE_ENABLED";
    private static final VideoConsultationUtility INSTANCE = new VideoConsultationUtility();

    /** The products kept for the consultations, by SKU item guid; they come with the consultation's product query. */
    private final java.util.Map<String, com.perfectcorp.model.network.store.QueryProductBySkuResponse> productsBySku =
            new java.util.concurrent.ConcurrentHashMap<>();

    public static VideoConsultationUtility getInstance() {
        return INSTANCE;
    }

    /** Whether the consultation shows its products' prices; off until the consultation turns it on. */
    public static boolean isPriceEnabled() {
        return preferences().getBoolean(PRICE_ENABLED, false);
    }

    public void putProductBySku(String skuItemGuid, com.perfectcorp.model.network.store.QueryProductBySkuResponse product) {
        productsBySku.put(skuItemGuid, product);
    }

    /** The consultation's product of a SKU item, or null when none is kept. */
    @androidx.annotation.Nullable
    /** The consultation's products, by SKU item; a copy. */
    public java.util.Map<String, com.perfectcorp.model.network.store.QueryProductBySkuResponse> getProductMap() {
        return new java.util.HashMap<>(productsBySku);
    }

    public com.perfectcorp.model.network.store.QueryProductBySkuResponse getProductBySku(String skuItemGuid) {
        return productsBySku.get(skuItemGuid);
    }

    /** The price that the session set for the SKU item, or null. */
    @androidx.annotation.Nullable
    /** Lets the screen's consultation offer show again. */
    public static void resumeSession(session.ConsultationSession session) {
        session.resume();
    }

    public static ConsultationPrice getSessionPrice(app.network.response.ConsultationInfo.ConsultationSession session, String skuItemGuid) {
        return session.getPrice(skuItemGuid);
    }

    /** A card's price: its product's prices with the card's prefix and currency; null when it has no selling price. */
    @androidx.annotation.Nullable
    public ConsultationPrice getCardPrice(app.network.response.ProductCardInfo.CardData cardData) {
        final catalog.ProductCatalog.Product product = cardData.getProduct();
        if (product.getSellingPrice().isEmpty()) {
            return null;
        }
        return new ConsultationPrice(cardData.getPrefix(), cardData.getCurrency(),
                product.hasOriginalPrice() ? product.getOriginalPrice() : "", product.getSellingPrice());
    }

    /** A price as a consultation shows it: prefix and currency before each amount; "" for an amount it lacks. */
    public static final class ConsultationPrice {
        public final String prefix;
        public final String currency;
        public final String originalPrice;
        public final String sellingPrice;

        public ConsultationPrice(String prefix, String currency, String originalPrice, String sellingPrice) {
            this.prefix = prefix;
            this.currency = currency;
            this.originalPrice = originalPrice;
            this.sellingPrice = sellingPrice;
        }
    }

    /** The skin-care product of the id as the product cache holds it; null when it holds none. */
    public product.ProductCatalog.ProductEntry findProduct(String productId) {
        String json = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.CacheProviders.JSONCacheProviders.INSTANCE.skincareProductCache.get(productId);
        return json == null ? null : app.network.response.JsonResponseBase.jsonConverter.fromJson(json, product.ProductCatalog.ProductEntry.class);
    }

    // The advisor's side of a call (the peer's state).

    /** Whether the live camera serves a video consultation call now (as isInVideoConsultation). */
    public static boolean isEnabled() {
        return isInVideoConsultation();
    }

    /**
     * The live categories whose products the call has downloaded for the customer's side. The call
     * reaches no one here (the video call's stand-in), so none has been.
     */
    public java.util.Collection<Object> getDownloadedCategories() {
        return java.util.Collections.emptySet();
    }

    /**
     * Whether the customer's app supports every live feature. The call reaches no one here (the
     * video call's stand-in), so no feature is held back by the other side.
     */
    public boolean isAllFeaturesSupported() {
        return true;
    }

    /** Whether the customer's app supports the feature type; see isAllFeaturesSupported. */
    public boolean isFeatureSupported(String featureType) {
        return isAllFeaturesSupported();
    }

    /**
     * The product card that the call's session gives the tool's product; null when it gives none,
     * as here: the call reaches no one (the video call's stand-in).
     */
    @androidx.annotation.Nullable
    public app.network.response.ProductCardInfo.CardData getProductCard(String productId) {
        return null;
    }

    /** A video consultation call is going on (as isInVideoConsultation). */
    public static boolean isConsultationActive() {
        return isInVideoConsultation();
    }

    /** The same as isInVideoConsultation. */
    public static boolean isInConsultation() {
        return isInVideoConsultation();
    }

    /** The same as isInVideoConsultation. */
    public static boolean isInSession() {
        return isInVideoConsultation();
    }

    /** The same as isInVideoConsultation. */
    public static boolean isVideoConsultation() {
        return isInVideoConsultation();
    }

    /** The same as isInVideoConsultation. */
    public static boolean isConsultationMode() {
        return isInVideoConsultation();
    }

    /** The same as isInVideoConsultation: the calls are one to one. */
    public static boolean isInOneToOneMeeting() {
        return isInVideoConsultation();
    }

    /** The same as isInVideoConsultation. */
    public boolean isConsultationEnabled() {
        return isInVideoConsultation();
    }

    /** Whether the consultation offers shopping: it shows its products' prices. */
    public boolean isShoppingEnabled() {
        return isPriceEnabled();
    }

    /** Whether a caller who is not signed in said they are under age (as needsLegalAgeConfirm). */
    public static boolean isAgeRestricted() {
        return needsLegalAgeConfirm();
    }

    /** Whether this app version is older than the minimum (as isUpdateRequired). */
    public static boolean needsAppUpgrade(String minimumVersion) {
        return isUpdateRequired(minimumVersion);
    }

    public static boolean isVersionNotSupported(String minimumVersion) {
        return isUpdateRequired(minimumVersion);
    }

    /** A tool product card's price (as getCardPrice). */
    @androidx.annotation.Nullable
    public ConsultationPrice getToolProductPrice(app.network.response.ProductCardInfo.CardData cardData) {
        return getCardPrice(cardData);
    }

    /** A call's length as "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0L, millis) / 1000L;
        long hours = seconds / 3600L;
        long minutes = seconds / 60L % 60L;
        seconds %= 60L;
        return hours > 0
                ? String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(java.util.Locale.US, "%d:%02d", minutes, seconds);
    }

    /** Forgets the products kept for the consultation that ended. */
    public void release() {
        productsBySku.clear();
        looks.clear();
        productTypes.set(java.util.Collections.emptyList());
        makeupPanelReady.onNext(false);
        setLiveCategories(java.util.Collections.emptyList(), java.util.Collections.emptyList());
    }

    /** Logs that the consultation tile was shown. */
    public static void onTileShown() {
        VideoConsultationLogger.info("VideoConsultationTile", "tile shown");
    }

    /** The consultation server could not serve the call. */
    public static void showServiceUnavailable(Activity activity) {
        showServerErrorDialog(activity);
    }

    /** There is no connection; OK runs the listener (to retry). */
    public static void showNoConnectionDialog(Activity activity, DialogInterface.OnClickListener onRetry) {
        showNoNetworkDialog(activity, onRetry);
    }

    /** No brand offers consultations. */
    public static void showNoBrandDialog(Activity activity) {
        if (activity != null) {
            showOkDialog(activity, activity.getString(R.string.consultation_no_brand), null);
        }
    }

    /**
     * This app version is too old for the consultation; OK runs the listener. The flag tells
     * whether the dialog stays until OK (it can't be cancelled).
     */
    public static void showVersionNotSupportedDialog(Activity activity, DialogInterface.OnClickListener onOk,
            boolean mustUpdate) {
        if (!isAlive(activity)) {
            return;
        }
        new AlertDialog.Builder(activity).hideTitle()
                .setMessage(activity.getString(R.string.consultation_update_required))
                .setPositiveButton(activity.getString(R.string.dialog_Ok), onOk)
                .setCancelable(!mustUpdate)
                .show();
    }

    /** Brings the video-call module's state up to date: a missing module is queued for install. */
    public static void refreshStatus() {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes.deferredInstall();
    }

    private static volatile boolean available;

    /** Whether the consultation is set up on this device (VideoConsultationSetup loaded its video-call library). */
    public static boolean isAvailable() {
        return available;
    }

    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }


    // The products of the consultation that runs.

    /** The kinds of products that a consultation offers. */
    public enum ProductType {
        MAKEUPS,
        ONLY_ONE_MAKEUP,
        SKINCARE,
        TOOLS
    }

    /** The kinds of products that the consultation's product query found. */
    public static final class ProductTypeSet {
        private final java.util.Set<ProductType> types = java.util.EnumSet.noneOf(ProductType.class);

        public synchronized boolean contains(ProductType type) {
            return types.contains(type);
        }

        public synchronized java.util.Set<ProductType> getTypes() {
            return new java.util.HashSet<>(types);
        }

        synchronized void set(java.util.Collection<String> names) {
            types.clear();
            for (String name : names) {
                for (ProductType type : ProductType.values()) {
                    if (type.name().equalsIgnoreCase(name)) {
                        types.add(type);
                    }
                }
            }
        }
    }

    public final ProductTypeSet productTypes = new ProductTypeSet();
    private final io.reactivex.subjects.BehaviorSubject<Boolean> makeupPanelReady = io.reactivex.subjects.BehaviorSubject.createDefault(false);
    /** Emits true once the makeup panels have the consultation's products, then ends. */
    /** The live camera's categories that the consultation downloaded, as they arrive (LiveCategoryCtrl adds each). */
    public final io.reactivex.Observable<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl.LiveCategory> categoryDownloads =
            io.reactivex.subjects.PublishSubject.create();
    public final io.reactivex.ObservableSource<Boolean> makeupReady = makeupPanelReady.filter(ready -> ready).take(1);
    private final java.util.Map<String, com.torletro.beautycircle.utility.doserver.DoNetworkBrand.LookDetails> looks =
            new java.util.concurrent.ConcurrentHashMap<>();
    private volatile android.util.Pair<java.util.List<?>, java.util.List<String>> liveCategories =
            new android.util.Pair<>(java.util.Collections.emptyList(), java.util.Collections.emptyList());

    /** Whether the makeup panels have the consultation's products. */
    public boolean isMakeupPanelReady() {
        return Boolean.TRUE.equals(makeupPanelReady.getValue());
    }

    /** Whether the products come with the meeting (a preview meeting) rather than with the host's brand. */
    public boolean isMeetingQuery() {
        return getSettings().isPreviewMode();
    }

    /** The products of the meeting, kept as the consultation's products. */
    public io.reactivex.Single<com.torletro.beautycircle.utility.doserver.DoNetworkBrand.ProductObjects> queryMeetingProducts(
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo meetingInfo) {
        return queryProducts("meetingId", meetingInfo.getMeetingId(), false);
    }

    /** The products of the brand of the host (the advisor), kept as the consultation's products. */
    public io.reactivex.Single<com.torletro.beautycircle.utility.doserver.DoNetworkBrand.ProductObjects> queryBrandProducts(long hostId, boolean isBa) {
        return queryProducts("hostId", String.valueOf(hostId), isBa);
    }

    private io.reactivex.Single<com.torletro.beautycircle.utility.doserver.DoNetworkBrand.ProductObjects> queryProducts(String key, String value, boolean isBa) {
        return io.reactivex.Single.fromCallable(() -> {
            if (!com.pf.common.utility.NetworkState.isConnected()) {
                throw new java.io.IOException("getProducts", new com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.NoConnectionException());
            }
            com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(
                    com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getConsultationUrl("getProducts"));
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.addCommonParams(request);
            request.addParam(key, value);
            request.addParam("isBa", isBa);
            com.torletro.beautycircle.utility.doserver.DoNetworkBrand.ProductObjects products = new com.google.gson.Gson().fromJson(
                    request.send(), com.torletro.beautycircle.utility.doserver.DoNetworkBrand.ProductObjects.class);
            if (products == null) {
                throw new java.io.IOException("getProducts: no answer");
            }
            keepProducts(products);
            return products;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private void keepProducts(com.torletro.beautycircle.utility.doserver.DoNetworkBrand.ProductObjects products) {
        productsBySku.clear();
        for (com.perfectcorp.model.network.store.QueryProductBySkuResponse product : products.products) {
            productsBySku.put(product.skuItemGuid, product);
        }
        looks.clear();
        for (com.torletro.beautycircle.utility.doserver.DoNetworkBrand.LookDetails look : products.looks) {
            looks.put(look.guid, look);
        }
        productTypes.set(products.types);
        keepLiveCategories(products);
        makeupPanelReady.onNext(true);
    }

    /**
     * The live categories of the products' SKUs (as the SKU tables hold them), each with its SKU's
     * vendor: one entry for each category and vendor, in the products' order.
     */
    @androidx.annotation.WorkerThread
    private void keepLiveCategories(com.torletro.beautycircle.utility.doserver.DoNetworkBrand.ProductObjects products) {
        java.util.List<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl.LiveCategory> categories = new java.util.ArrayList<>();
        java.util.List<String> vendors = new java.util.ArrayList<>();
        for (com.perfectcorp.model.network.store.QueryProductBySkuResponse product : products.products) {
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata sku = product.skuGuid == null
                    ? com.torletro.youcammakeup.kernelctrl.sku.SkuManager.EMPTY_SKU
                    : com.torletro.youcammakeup.kernelctrl.sku.SkuManager.getInstance().findSku(product.skuGuid, false);
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl.LiveCategory category =
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl.LiveCategory.fromDeepLinkName(
                            android.text.TextUtils.isEmpty(sku.getSkuType()) ? "" : sku.getSkuType());
            String vendor = sku.getVendor() == null ? "" : sku.getVendor();
            boolean kept = false;
            for (int i = 0; i < categories.size(); i++) {
                kept |= categories.get(i) == category && vendors.get(i).equals(vendor);
            }
            if (category != dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl.LiveCategory.NONE && !kept) {
                categories.add(category);
                vendors.add(vendor);
            }
        }
        setLiveCategories(categories, vendors);
    }

    /** The consultation's product of the SKU that can go into the cart, or null. */
    @androidx.annotation.Nullable
    public com.perfectcorp.model.network.store.QueryProductBySkuResponse findAddToCartSku(String skuGuid) {
        for (com.perfectcorp.model.network.store.QueryProductBySkuResponse product : productsBySku.values()) {
            if (product.isAbleToAddToCart && product.skuGuid != null && product.skuGuid.equals(skuGuid)) {
                return product;
            }
        }
        return null;
    }

    /** The consultation's product of the SKU item that can go into the cart, or null. */
    @androidx.annotation.Nullable
    public com.perfectcorp.model.network.store.QueryProductBySkuResponse findAddToCartItem(String skuItemGuid) {
        com.perfectcorp.model.network.store.QueryProductBySkuResponse product = skuItemGuid == null ? null : productsBySku.get(skuItemGuid);
        return product != null && product.isAbleToAddToCart ? product : null;
    }

    /** The details of the consultation's look, or null when it offers no such look. */
    @androidx.annotation.Nullable
    public com.torletro.beautycircle.utility.doserver.DoNetworkBrand.LookDetails findLookDetails(String lookGuid) {
        return lookGuid == null ? null : looks.get(lookGuid);
    }

    /** The same as findLookDetails. */
    @androidx.annotation.Nullable
    public com.perfectcorp.model.Model getLookModel(String lookId) {
        return findLookDetails(lookId);
    }

    /** The live camera's categories that the consultation's products fill, and their vendors. */
    public android.util.Pair<java.util.List<?>, java.util.List<String>> getLiveCategories() {
        return liveCategories;
    }

    public void setLiveCategories(java.util.List<?> categories, java.util.List<String> vendors) {
        liveCategories = new android.util.Pair<>(categories, vendors);
    }
}
