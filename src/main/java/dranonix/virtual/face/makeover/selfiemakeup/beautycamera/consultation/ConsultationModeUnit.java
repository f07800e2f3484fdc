/*
 * Consultation mode: the settings of each brand that the server sends.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConsultationModeUnit {
    private ConsultationModeUnit() {
    }

    /** One brand's settings, as the server sent them. */
    public static final class BrandSetting {
        public final JSONObject json;
        public final String brandId;

        public BrandSetting(JSONObject json) {
            this.json = json;
            this.brandId = json.optString("brandId");
        }

        /** The SKUs the brand offers in the consultation ("skuIds"); none when it names none. */
        public List<String> getSkuIds() {
            List<String> ids = new ArrayList<>();
            JSONArray array = json.optJSONArray("skuIds");
            for (int i = 0; array != null && i < array.length(); i++) {
                ids.add(array.optString(i));
            }
            return ids;
        }

        /** The entries of body's "results" array; none when it has no such array. */
        public static List<BrandSetting> parseList(JSONObject body) throws JSONException {
            List<BrandSetting> list = new ArrayList<>();
            JSONArray results = body.optJSONArray("results");
            for (int i = 0; results != null && i < results.length(); i++) {
                list.add(new BrandSetting(results.getJSONObject(i)));
            }
            return list;
        }
    }

    /** Consultation mode is on while the quick launch consultation setting is. */
    public static boolean isConsultationMode() {
        return QuickLaunchPreferenceHelper.Consultation.isEnabled();
    }

    /** The consultation setting in force now. */
    public static Current getCurrent() {
        return new Current(QuickLaunchPreferenceHelper.Consultation.isEnabled() ? Locale.getDefault().getCountry() : "");
    }

    public static final class Current {
        private final String countryCode;

        Current(String countryCode) {
            this.countryCode = countryCode;
        }

        /** The country of the consultation; empty outside consultation mode. */
        public String getCountryCode() {
            return countryCode;
        }
    }

    // The customer's photo in the editor, as consultation steps.

    /** A face was found on the customer's photo (a step of the consultation, logged in its mode). */
    public static void onFaceFound() {
        if (isConsultationMode()) {
            log("ConsultationModeUnit", "face found on the customer's photo");
        }
    }

    /** The customer's face changed (another face was chosen). */
    public static void refresh() {
        if (isConsultationMode()) {
            log("ConsultationModeUnit", "customer's face changed");
        }
    }

    /** The customer left the editor. */
    public static void reset() {
        if (isConsultationMode()) {
            log("ConsultationModeUnit", "customer left the editor");
        }
    }

    /** The consultation's preview note shows only in consultation mode. */
    public static void bindPreviewText(@androidx.annotation.Nullable android.view.View view) {
        if (view != null) {
            view.setVisibility(isConsultationMode() ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    /** Logs a step of consultation mode. */
    public static void log(String tag, String message) {
        com.pf.common.utility.Log.d(tag, message);
    }

    public static void logDebug(String tag, String message) {
        com.pf.common.utility.Log.debug(tag, message);
    }

    public static void logError(String tag, String message, Throwable t) {
        com.pf.common.utility.Log.error(tag, message, t);
    }

    /** The brand whose content the consultation shows: the brand of brand mode. */
    public static String getConsultationBrandId() {
        return QuickLaunchPreferenceHelper.Brand.getBrandId();
    }


    /**
     * Turns consultation mode on for the brand and store and starts the app again from its
     * launcher activity, whose start-up readies the brand's content, so that every screen comes up
     * in that mode.
     */
    public static void enterConsultationMode(android.app.Activity activity, String brandId, long storeId) {
        QuickLaunchPreferenceHelper.Consultation.setEnabled(true, brandId, storeId);
        com.pf.common.restart.RestartService.restart(activity, "consultation", null);
    }

    /** The same as enterConsultationMode. */
    public static void enable(android.app.Activity activity, String brandId, long storeId) {
        enterConsultationMode(activity, brandId, storeId);
    }

    /**
     * Whether the consultation pages show their larger, spoken-feedback rows: while the system's
     * touch exploration (a screen reader) is on.
     */
    public static boolean isAccessibilityMode() {
        android.view.accessibility.AccessibilityManager manager = (android.view.accessibility.AccessibilityManager)
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext()
                        .getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * What a screen reader says first for a SKU's row while touch exploration is on: the SKU's
     * stored name, else its palette's shown name; "" otherwise.
     */
    @androidx.annotation.WorkerThread
    public static String getAccessibilityText(com.pf.ymk.model.BeautyMode mode,
                                              dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem sku,
                                              com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup group) {
        if (!isAccessibilityMode()) {
            return "";
        }
        if (sku.getMetadata() != null && !android.text.TextUtils.isEmpty(sku.getMetadata().getName())) {
            return sku.getMetadata().getName();
        }
        final com.pf.ymk.template.LocalizedString name = sku.getPalette().getName();
        final String text = name == null ? null : name.get();
        return text == null ? "" : text;
    }

    private static final ConsultationModeUnit INSTANCE = new ConsultationModeUnit();

    /** The unit of the consultation in force; its settings are the quick launch consultation preferences. */
    public static ConsultationModeUnit getInstance() {
        return INSTANCE;
    }

    /** Whether a consultation is in force now. */
    public boolean isActive() {
        return QuickLaunchPreferenceHelper.Consultation.isEnabled();
    }

    /** Whether the consultation's palettes may show texture (2D / 3D) looks; off unless its settings say so. */
    public boolean isTextureSupported() {
        return QuickLaunchPreferenceHelper.Consultation.isTextureSupported();
    }

    /** Whether the consultation lets the customer buy the products it shows; off unless its settings say so. */
    public boolean isPurchaseEnabled() {
        return QuickLaunchPreferenceHelper.Consultation.isPurchaseEnabled();
    }

    /** The setting of the consultation's brand; only its id is kept on the device. */
    public static BrandSetting getBrandSetting() {
        JSONObject json = new JSONObject();
        try {
            json.put("brandId", QuickLaunchPreferenceHelper.ConsultationPrefs.getBrandId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new BrandSetting(json);
    }

    /** Whether logos already downloaded are downloaded again (FORCE) or kept (DEFAULT). */
    public enum LogoDownloadOption {
        DEFAULT,
        FORCE
    }

    // The consultation's content setting and its downloads.

    /**
     * The content setting of the consultation's brand, as the server sent it and the device kept
     * it (quick launch preference CONSULTATION_SETTING, a JSON object): the brand, the looks it
     * shows, its shop page and its promotion page.
     */
    public static Setting getSetting() {
        try {
            return new Setting(new JSONObject(QuickLaunchPreferenceHelper.ConsultationPrefs.getSetting()));
        } catch (JSONException e) {
            return new Setting(new JSONObject());
        }
    }

    public static final class Setting {
        private final JSONObject json;

        Setting(JSONObject json) {
            this.json = json;
        }

        public String getBrandId() {
            return json.optString("brandId", "");
        }

        /** The guids of the looks the consultation shows, in the brand's order. */
        public List<String> getLookGuids() {
            List<String> guids = new ArrayList<>();
            JSONArray array = json.optJSONArray("lookGuids");
            for (int i = 0; array != null && i < array.length(); i++) {
                guids.add(array.optString(i));
            }
            return guids;
        }

        /** The logos of the brand's customers ("customerLogos": id and url of each). */
        public List<logo.CustomerLogo> getCustomerLogos() {
            List<logo.CustomerLogo> logos = new ArrayList<>();
            JSONArray array = json.optJSONArray("customerLogos");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && !item.optString("id").isEmpty() && !item.optString("url").isEmpty()) {
                    logos.add(new logo.CustomerLogo(item.optString("id"), item.optString("url")));
                }
            }
            return logos;
        }

        /** Whether the live shade finder shows the skin tone it was given ("enableDetectSkinToneInLiveCam"). */
        public boolean isEnableDetectSkinToneInLiveCam() {
            return json.optBoolean("enableDetectSkinToneInLiveCam", false);
        }

        /** The brand's shop page; "" when it has none. */
        public String getShopUrl() {
            return json.optString("shopUrl", "");
        }

        /** The action URL that names the promotion page; "" when there is none. */
        public String getPromotionPageActionUrl() {
            return json.optString("promotionPageActionUrl", "");
        }
    }

    /** The store of the consultation; "" while none is set. */
    public static String getStoreId() {
        long storeId = QuickLaunchPreferenceHelper.ConsultationPrefs.getStoreId();
        return storeId == 0 ? "" : String.valueOf(storeId);
    }

    /** The guide (consultant) who leads the consultation; "" while none is set. */
    public static String getGuideId() {
        return QuickLaunchPreferenceHelper.ConsultationPrefs.getGuideId();
    }

    /** The name of the consultant, shown on the consultation's pages; "" while none is set. */
    public static String getConsultantName() {
        return QuickLaunchPreferenceHelper.ConsultationPrefs.getConsultantName();
    }

    /** Told of each step of a consultation content download, and of its end. */
    public interface DownloadListener {
        /** Hears nothing. */
        DownloadListener EMPTY = new DownloadListener() {
            @Override
            public void onProgress() {
            }

            @Override
            public void onCompleted() {
            }
        };

        void onProgress();

        void onCompleted();
    }


    /** The theme of the consultation's dialogs: the device's light alert theme in consultation mode, else the default (0). */
    public int getDialogTheme() {
        return isActive() ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert : 0;
    }

    /** Whether the consultation runs in ghost mode; off unless its settings say so. */
    public boolean isGhostMode() {
        return QuickLaunchPreferenceHelper.Consultation.isGhostMode();
    }

    // The hidden consultation page.

    public static String getBrandId() {
        return QuickLaunchPreferenceHelper.ConsultationPrefs.getBrandId();
    }

    /** The id under which this device reports. */
    public static String getDeviceId() {
        return analytics.Analytics.getTrackingId();
    }

    /**
     * Asks for another brand id and, for a new one, enters consultation mode for it with the same
     * store; the screen's busy indicator shows while the app starts again.
     */
    public static void changeBrandId(android.app.Activity activity,
                                     dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity.Support support) {
        new w.dialogs.AlertDialog.Builder(activity)
                .setTitle(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.consultation_change_id)
                .enableInput()
                .setPositiveButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.btn_yes, new w.dialogs.AlertDialog.InputClickListener() {
                    @Override
                    public void onInput(android.content.DialogInterface dialog, int which, String inputValue) {
                        String brandId = inputValue == null ? "" : inputValue.trim();
                        if (!brandId.isEmpty() && !brandId.equals(getBrandId())) {
                            support.showBusyIndicator(0L, 0);
                            enterConsultationMode(activity, brandId, QuickLaunchPreferenceHelper.ConsultationPrefs.getStoreId());
                        }
                    }
                })
                .setNegativeButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Cancel, null)
                .show();
    }

    /**
     * Asks for the in-store settings' password and checks it with the consultation server (the
     * checkPassword call, {"status": "OK"} for the right one); the right one opens the in-store
     * settings page, a wrong one or no answer says so. The busy indicator shows while it checks.
     */
    public static void showPasswordDialog(android.app.Activity activity,
                                          dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity.Support support) {
        new w.dialogs.AlertDialog.Builder(activity)
                .setTitle(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.consultation_password_title)
                .enableInput()
                .setPositiveButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Ok,
                        (w.dialogs.AlertDialog.InputListener) (dialog, which, password) -> checkPassword(activity, support, password))
                .setNegativeButton(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.dialog_Cancel, null)
                .show();
    }

    private static void checkPassword(android.app.Activity activity,
                                      dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity.Support support, String password) {
        app.core.CloseableHolder busy = support.showBusyIndicator(0L, 0);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.runAsync(() -> {
            boolean right;
            try {
                com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(
                        com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getConsultationUrl("checkPassword"));
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.addCommonParams(request);
                request.addParam("deviceId", getDeviceId());
                request.addParam("password", password);
                right = "OK".equalsIgnoreCase(new JSONObject(request.send()).optString("status"));
            } catch (Exception e) {
                log("ConsultationModeUnit", "checkPassword failed: " + e);
                right = false;
            }
            boolean open = right;
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.runOnUiThread(() -> {
                busy.close();
                if (open) {
                    activity.startActivity(new android.content.Intent(activity,
                            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.ConsultationSecretPageActivity.class));
                } else {
                    android.widget.Toast.makeText(activity, dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.consultation_password_wrong,
                            android.widget.Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    /** Forgets the store of consultation mode, off the main thread when subscribed on a worker. */
    public static xt.a_2 clearStore() {
        return xt.a_2.D(QuickLaunchPreferenceHelper.Consultation::clearStore);
    }

    /** Consultation mode off: no brand and no store. */
    public static void resetStore() {
        QuickLaunchPreferenceHelper.Consultation.setEnabled(false, "", 0L);
    }

    /** Starts the app again from its launcher, in whatever mode is set now. */
    public static void relaunch(android.app.Activity activity) {
        activity.startActivity(new android.content.Intent(activity,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Whether the customer may adjust a chosen SKU: not while a ghost-mode consultation runs. */
    public boolean isSkuSelectable() {
        return !(isActive() && QuickLaunchPreferenceHelper.Consultation.isGhostMode());
    }

    /** The brand's content setting as the device keeps it (see getSetting); empty when there is none. */
    private static JSONObject settingJson() {
        try {
            return new JSONObject(QuickLaunchPreferenceHelper.ConsultationPrefs.getSetting());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static List<String> stringList(String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = settingJson().optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** Whether consultation mode is on (as isConsultationMode). */
    public boolean isEnabled() {
        return isConsultationMode();
    }

    public boolean isConsultationModeEnabled() {
        return isConsultationMode();
    }

    /** The beauty advisor who leads the consultation: its guide. */
    public static String getBaId() {
        return getGuideId();
    }

    /** The content locale of the consultation. */
    public static String getConsultationLocale() {
        return QuickLaunchPreferenceHelper.ConsultationPrefs.getLocale();
    }

    /** The screen rotation (a Surface.ROTATION_* value) the brand's device runs in. */
    public int getDeviceOrientation() {
        return settingJson().optInt("deviceOrientation", android.view.Surface.ROTATION_0);
    }

    /** The layout mode of the brand's live camera. */
    public int getMode() {
        return settingJson().optInt("mode", 0);
    }

    /** The feature types the live camera shows. */
    public List<String> getLiveTypes() {
        return stringList("liveTypes");
    }

    /** The feature types the try-out offers. */
    public List<String> getTryoutTypes() {
        return stringList("tryoutTypes");
    }

    /** The SKUs the consultation shows; none means every SKU of the brand. */
    public List<String> getSkuGuids() {
        return stringList("skuGuids");
    }

    /** The feature types that show the camera overlay. */
    public List<String> getOverlayItems() {
        return stringList("overlayItems");
    }

    /** Whether the feature type shows the camera overlay. */
    public static boolean isOverlayEnabled(String type) {
        return getInstance().getOverlayItems().contains(type);
    }

    /** The deep link that opens the makeup camera from the launcher; "" when the brand has none. */
    public String getMakeupCamDeepLink() {
        return settingJson().optString("makeupCamDeepLink", "");
    }

    /** The action URL the consultation starts with; "" when the brand has none. */
    public String getStartActionUrl() {
        return settingJson().optString("startActionUrl", "");
    }

    /** The live categories that the brand hides unless their SKUs are ready (its setting's "hiddenCategories", by name). */
    public java.util.Collection<Object> getHiddenCategories() {
        return new CategoryNames(stringList("hiddenCategories"));
    }

    /** The live categories that the brand leaves out (its setting's "excludedCategories", by name). */
    public java.util.Collection<Object> getExcludedCategories() {
        return new CategoryNames(stringList("excludedCategories"));
    }

    /** Categories (enum constants) named in a setting: one is in it when its name is. */
    private static final class CategoryNames extends java.util.AbstractSet<Object> {
        private final List<String> names;

        CategoryNames(List<String> names) {
            this.names = names;
        }

        @Override
        public boolean contains(Object o) {
            return names.contains(o instanceof Enum ? ((Enum<?>) o).name() : String.valueOf(o));
        }

        @Override
        public java.util.Iterator<Object> iterator() {
            return new ArrayList<Object>(names).iterator();
        }

        @Override
        public int size() {
            return names.size();
        }
    }

    /** The order of the live categories: the AI advisor's recommendation first, or the brand's own order. */
    public static final class AiRecommendHelper {
        private AiRecommendHelper() {
        }

        /** Moves the recommended categories (names, comma-separated, in their order) to the front. */
        public static <T extends Enum<T>> void applyRecommendation(List<T> categories, String recommendation) {
            moveToFront(categories, java.util.Arrays.asList(recommendation.split(",")));
        }

        /** Moves the categories that the brand's setting orders ("categoryOrder", names) to the front, in its order. */
        public static <T extends Enum<T>> void applyConsultationOrder(List<T> categories) {
            moveToFront(categories, stringList("categoryOrder"));
        }

        private static <T extends Enum<T>> void moveToFront(List<T> categories, List<String> names) {
            final List<T> front = new ArrayList<>();
            for (String name : names) {
                for (T category : categories) {
                    if (category.name().equals(name.trim()) && !front.contains(category)) {
                        front.add(category);
                    }
                }
            }
            categories.removeAll(front);
            categories.addAll(0, front);
        }
    }

    /** Whether the brand shows only some of the live categories. */
    public boolean isCategoryFilterEnabled() {
        return settingJson().optBoolean("categoryFilter", false);
    }

    /** Whether the live tab is shown. */
    public boolean isLiveTabEnabled() {
        return settingJson().optBoolean("liveTab", false);
    }

    /** Whether the customer picks the state they are in (for the biometric consent). */
    public boolean needsStateSelection() {
        return settingJson().optBoolean("stateSelection", false);
    }

    /** Whether the brand wall is shown at every start. */
    public static boolean isAlwaysShowBrandWall() {
        return settingJson().optBoolean("alwaysShowBrandWall", false);
    }

    /** Whether the customer is asked for the biometric consent. */
    public static boolean isBipaEnabled() {
        return settingJson().optBoolean("bipa", false);
    }

    /** Whether the brand offers hair colors. */
    public static boolean isHairColorSupported() {
        return settingJson().optBoolean("hairColor", false);
    }

    /** Whether the intensity seek bars are hidden. */
    public static boolean isSeekBarHidden() {
        return settingJson().optBoolean("hideSeekBar", false);
    }

    /** Whether the consultation runs as the shade finder. */
    public static boolean isShadeFinderMode() {
        return settingJson().optBoolean("shadeFinder", false);
    }

    /** Whether the brand offers the skin toner. */
    public static boolean isSkinTonerSupported() {
        return settingJson().optBoolean("skinToner", false);
    }

    /** Whether the consultation runs as a demo. */
    public static boolean isDemoMode() {
        return settingJson().optBoolean("demoMode", false);
    }

    private static volatile boolean launchPending;

    /** Marks whether a consultation launch waits to run. */
    public static void setLaunchPending(boolean pending) {
        launchPending = pending;
    }

    // The consultation's start-up (brand settings, SKUs, looks, extra pages,
    // customer logos), run by the splash screen.

    private static volatile Throwable lastError;

    private static android.content.SharedPreferences startPrefs() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext()
                .getSharedPreferences("consultation_start", android.content.Context.MODE_PRIVATE);
    }

    /** Whether the start-up downloads of the consultation's brand have all been done on this device. */
    public static boolean isInitialized() {
        return startPrefs().getBoolean(getBrandId(), false);
    }

    /** Enters consultation mode for the brand that the consultation setting names, as a task. */
    public static xt.a_2 enterConsultationMode(android.app.Activity activity) {
        return xt.a_2.D(() -> enterConsultationMode(activity, getSetting().getBrandId(),
                QuickLaunchPreferenceHelper.ConsultationPrefs.getStoreId()));
    }

    /** Asks the server for the brand's settings and keeps those of the consultation's brand. */
    public static xt.e_2 syncSettings() {
        return xt.a_2.A(() -> {
            com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(
                    com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getBrandSettingsUrl());
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.addCommonParams(request);
            request.addParam("brandIds", getBrandId());
            app.network.response.ApiResponse response = new app.network.response.ApiResponse(request.send());
            if (response.status != com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.ResponseStatus.OK) {
                throw new java.io.IOException("brand settings: " + response.status);
            }
            for (BrandSetting setting : BrandSetting.parseList(response.body)) {
                if (setting.brandId.equals(getBrandId())) {
                    QuickLaunchPreferenceHelper.ConsultationPrefs.setSetting(setting.json.toString());
                }
            }
            return true;
        }).u(e -> remember(e));
    }

    /**
     * Brings the SKU tables up to date with the server, the brand's SKUs among them, then downloads
     * the files (template, images, engine data) of each SKU with a newer version out, as the
     * start-up's SKU update (which the mode skips) does outside it.
     */
    public static xt.e_2 downloadSkus(android.app.Activity activity) {
        return xt.a_2.A(() -> {
            boolean synced = com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils.updateSkuDatabase(
                    com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext.BUILT_IN);
            List<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata> ready = new ArrayList<>();
            for (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata
                    : dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.SplashActivity.loadSkuMetadata()) {
                if (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.SplashActivity.isSkuReadyToUpdate(metadata)) {
                    ready.add(metadata);
                }
            }
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.SplashActivity.updateSkus(ready);
            return synced;
        }).u(e -> remember(e));
    }

    /** Whether the brand has content beyond its looks: a promotion page. */
    public static boolean hasExtraData() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper.isValidActionUrl(getSetting().getPromotionPageActionUrl());
    }

    /** Downloads the brand's promotion page. */
    public static xt.e_2 downloadExtraData() {
        String id = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ActionUrlHelper.getActionId(getSetting().getPromotionPageActionUrl());
        return ConsultationPromotionPageLoader.download(id, DownloadListener.EMPTY).u(e -> remember(e));
    }

    /**
     * Downloads the brand's looks, one step of the dialog's progress each; builtinMissing also
     * shows the dialog while it runs (the built-in looks are not ready yet).
     */
    public static xt.e_2 downloadTemplates(android.app.Activity activity, progress.ConsultationProgressDialog dialog, boolean builtinMissing) {
        if (builtinMissing && activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(dialog::show);
        }
        return new ConsultationLookDownloader().startLookDownload(activity, DownloadListener.EMPTY).u(e -> remember(e));
    }

    /** Downloads the logos of the brand's customers and keeps where they lie. */
    public static xt.e_2 downloadCustomerLogos() {
        return xt.a_2.A(() -> {
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CustomerLogoFetcher.IdLocalPathMap paths =
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CustomerLogoFetcher.fetchCustomerLogos(
                            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CustomerLogoFetcher.Type.GENERAL,
                            getSetting().getCustomerLogos(), LogoDownloadOption.DEFAULT).get();
            com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper.setCustomerLogoPaths(
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CustomerLogoFetcher.serializeIdLocalPathMap(paths));
            return paths;
        }).u(e -> remember(e));
    }

    /** The last step: the brand's start-up content is all on the device now. */
    public static xt.e_2 prepareResources() {
        return xt.a_2.D(() -> startPrefs().edit().putBoolean(getBrandId(), true).apply());
    }

    /** What the error dialog tells the user of the last failed download. */
    public static String getErrorMessage() {
        String message = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext()
                .getString(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.string.consultation_error);
        Throwable error = lastError;
        return error == null ? message : message + "\n(" + error.getMessage() + ")";
    }

    private static void remember(Throwable e) {
        lastError = e;
    }

    // The home screen's consultation start.

    /** The text that tells, on the home screen, that the device runs the consultation; hidden outside it. */
    public static void setPreviewTextView(@androidx.annotation.Nullable android.view.View previewText) {
        if (previewText != null) {
            previewText.setVisibility(isConsultationMode() ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    /**
     * A consultation device that has no brand yet asks for one before anything starts; true when
     * it did (the launch stops there), false when the launch goes on.
     */
    public static boolean handleLaunch(android.app.Activity activity) {
        if (!isConsultationMode() || !android.text.TextUtils.isEmpty(getBrandId())
                || !(activity instanceof dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity)) {
            return false;
        }
        changeBrandId(activity, ((dranonix.virtual.face.makeover.selfiemakeup.beautycamera.BaseFragmentActivity) activity).getSupport());
        return true;
    }
}
