/*
 * App preferences: the last skin-care intro variant seen and whether it was logged, the makeup
 * tree version, the notices and their version, and other values by key.
 */
package com.torletro.youcammakeup.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController;

public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("YMKPreference", Context.MODE_PRIVATE);
    }

    /** The stored variant; UNDEFINED when none is stored. */
    public static ABTestController.ABTestSkinCareIntro getSkinCareIntro() {
        return ABTestController.ABTestSkinCareIntro.fromValue(prefs().getString("SKINCARE_INTRO", null));
    }

    public static void setSkinCareIntro(ABTestController.ABTestSkinCareIntro intro) {
        prefs().edit().putString("SKINCARE_INTRO", intro.getValue()).apply();
    }

    public static boolean isSkinCareIntroLogged() {
        return prefs().getBoolean("SKINCARE_INTRO_LOGGED", false);
    }

    public static void setSkinCareIntroLogged(boolean logged) {
        prefs().edit().putBoolean("SKINCARE_INTRO_LOGGED", logged).apply();
    }

    private static final String NOTICE_VERSION = "NOTICE_VERSION";
    private static final String NOTICE_DATA = "NOTICE_DATA";

    // The data wipe.

    /** Forgets every setting of both preference stores. */
    public static void clearAll() {
        prefs().edit().clear().apply();
        getInstance().preferences().edit().clear().apply();
    }

    public static void removeBeautyCategoryLastModified(String categoryKey) {
        prefs().edit().remove("BEAUTY_CATEGORY_LAST_MODIFIED_" + categoryKey).apply();
    }

    public static void removeBeautyFilmTotalCount(long categoryId) {
        prefs().edit().remove("BEAUTY_FILM_TOTAL_COUNT_" + categoryId).apply();
    }

    public static void setPreference(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getNoticeVersion(long defaultValue) {
        return prefs().getLong(NOTICE_VERSION, defaultValue);
    }

    public static void setNoticeVersion(long version) {
        prefs().edit().putLong(NOTICE_VERSION, version).apply();
    }

    /** Keeps the notices as the text of a JSON array. */
    public static void setNoticeData(List<?> notices) {
        prefs().edit().putString(NOTICE_DATA, new org.json.JSONArray(notices).toString()).apply();
    }

    public static void putString(String key, String value) {
        setString(key, value);
    }

    private static final String NAME = "PreferenceHelper";
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return Globals.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void removeKeys(Iterable<String> keys) {
        SharedPreferences.Editor editor = preferences().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    private static final String CUSTOM_BACKGROUND_PATH = "CUSTOM_BACKGROUND_PATH";

    /** The file of the background image that the user picked; empty when none was picked. */
    public static String getCustomBackgroundPath() {
        return prefs().getString(CUSTOM_BACKGROUND_PATH, "");
    }

    public static void setCustomBackgroundPath(String path) {
        prefs().edit().putString(CUSTOM_BACKGROUND_PATH, path).apply();
    }

    /** The user's background image as a uri over its file path. */
    public static android.net.Uri getBackgroundImageUri() {
        return android.net.Uri.parse(getCustomBackgroundPath());
    }

    // SKU settings.

    public static skudata.SkuPreferences getSkuPreferences() {
        return new skudata.SkuPreferences(prefs().getStringSet("SKU_PREFERENCES", java.util.Collections.<String>emptySet()));
    }

    public static void setSkuPreferences(skudata.SkuPreferences skuPreferences) {
        prefs().edit().putStringSet("SKU_PREFERENCES", new java.util.HashSet<>(skuPreferences.getKeys())).apply();
    }

    public static float getSkuTemplateVersion() {
        return prefs().getFloat("SKU_TEMPLATE_VERSION", 0f);
    }

    public static void setSkuTemplateVersion(float version) {
        prefs().edit().putFloat("SKU_TEMPLATE_VERSION", version).apply();
    }

    /** How many times the user opened the consultation page. */
    public static int getEnterConsultationTimes(Long userId) {
        return prefs().getInt("ENTER_CONSULTATION_TIMES_" + userId, 0);
    }

    public static void increaseEnterConsultationTimes(Long userId) {
        prefs().edit().putInt("ENTER_CONSULTATION_TIMES_" + userId, getEnterConsultationTimes(userId) + 1).apply();
    }

    /** Whether the recent-calls tab shows its badge for the user. */
    public static boolean hasRecentBadge(Long userId) {
        return prefs().getBoolean("RECENT_BADGE_" + userId, false);
    }

    public static void setRecentBadge(Long userId, boolean shown) {
        prefs().edit().putBoolean("RECENT_BADGE_" + userId, shown).apply();
    }

    /** When the promoted brand's red dot was last shown, in milliseconds. */
    public static long getRedDotShownTime() {
        return prefs().getLong("RED_DOT_SHOWN_TIME", 0L);
    }

    public static void setRedDotShownTime(long time) {
        prefs().edit().putLong("RED_DOT_SHOWN_TIME", time).apply();
    }

    /** Whether the remind-me prompt was shown once. */
    public static boolean isRemindPromptShown() {
        return prefs().getBoolean("REMIND_PROMPT_SHOWN", false);
    }

    public static void setRemindPromptShown(boolean shown) {
        prefs().edit().putBoolean("REMIND_PROMPT_SHOWN", shown).apply();
    }

    /** The guids of the premium and collection looks the user has unlocked. */
    public static java.util.Set<String> getUnlockedGuids() {
        return prefs().getStringSet("UNLOCKED_GUIDS", java.util.Collections.<String>emptySet());
    }

    /** The guids of the premium looks the user has bought one by one. */
    public static java.util.Set<String> getPurchasedPremiumGuids() {
        return prefs().getStringSet("PURCHASED_PREMIUM_GUIDS", java.util.Collections.<String>emptySet());
    }

    /** Where the customers' and the series' logos lie (JSON, see CustomerLogoFetcher) and the urls the series' came from. */
    public static String getCustomerLogoPaths() {
        return getString("CUSTOMER_LOGO_PATHS", "");
    }

    public static void setCustomerLogoPaths(String paths) {
        setString("CUSTOMER_LOGO_PATHS", paths);
    }

    public static String getSkuSeriesLogoPaths() {
        return getString("SKU_SERIES_LOGO_PATHS", "");
    }

    public static void setSkuSeriesLogoPaths(String paths) {
        setString("SKU_SERIES_LOGO_PATHS", paths);
    }

    public static String getSkuSeriesLogoUrls() {
        return getString("SKU_SERIES_LOGO_URLS", "");
    }

    // The last result page, which the home screen's cards follow up.

    /** The action of the last result page (such as sharing a look); "" when none was kept. */
    public static String getLastResultPageAction() {
        return getString("LAST_RESULT_PAGE_ACTION", "");
    }

    /** The item guids of the last result page, kept comma-separated; none when none were kept. */
    public static java.util.List<String> getLastResultPageItems() {
        String items = getString("LAST_RESULT_PAGE_ITEMS", "");
        return items.isEmpty() ? java.util.Collections.<String>emptyList() : java.util.Arrays.asList(items.split(","));
    }

    /** Where the last result page was opened from; "" when none was kept. */
    public static String getLastResultPageSource() {
        return getString("LAST_RESULT_PAGE_SOURCE", "");
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    private static final String PHOTO_WATERMARK = "PHOTO_WATERMARK";
    private static final String VIDEO_WATERMARK = "VIDEO_WATERMARK";
    private static final String PHOTO_QUALITY = "PHOTO_QUALITY";
    private static final String AUTO_SAVE = "AUTO_SAVE";
    private static final String SKIN_BEAUTY_ENABLED = "SKIN_BEAUTY_ENABLED";
    private static final String SKIN_BEAUTY_LEVEL = "SKIN_BEAUTY_LEVEL";
    private static final String ACNE_TUTORIAL_SHOWN = "ACNE_TUTORIAL_SHOWN";
    private static final String SHOW_UPGRADE_PROMOTION_DIALOG_COUNT = "SHOW_UPGRADE_PROMOTION_DIALOG_COUNT";
    private static final String ENTER_LAUNCHER_COUNT = "ENTER_LAUNCHER_COUNT";
    private static final String LAUNCHER_BANNER_LAST_SEEN_ID = "LAUNCHER_BANNER_LAST_SEEN_ID";
    private static final String RACING_MODE = "RACING_MODE";
    private static final String LAST_NID = "LAST_NID";
    private static final String BACK_CAMERA_SELECTED = "BACK_CAMERA_SELECTED";
    private static final String RETOUCH_TAB_CLICKED = "RETOUCH_TAB_CLICKED";
    private static final String NFT_TAB_CLICKED = "NFT_TAB_CLICKED";
    private static final String FAVORITE_LOOKS_RED_DOT = "FAVORITE_LOOKS_RED_DOT";

    /** Whether saved photos carry the watermark; on until the user turns it off. */
    public static boolean isPhotoWatermarkEnabled() {
        return prefs().getBoolean(PHOTO_WATERMARK, true);
    }

    public static void setPhotoWatermark(boolean enabled) {
        setBoolean(PHOTO_WATERMARK, enabled);
    }

    /** Whether saved videos carry the watermark; on until the user turns it off. */
    public static boolean isVideoWatermarkEnabled() {
        return prefs().getBoolean(VIDEO_WATERMARK, true);
    }

    public static void setVideoWatermark(boolean enabled) {
        setBoolean(VIDEO_WATERMARK, enabled);
    }

    /** The size photos are kept at; NORMAL when none is chosen or the stored name is unknown. */
    public static dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality getPhotoQuality() {
        final String name = prefs().getString(PHOTO_QUALITY, null);
        for (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality quality
                : dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality.values()) {
            if (quality.name().equals(name)) {
                return quality;
            }
        }
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality.NORMAL;
    }

    /** A line for the memory and state report: the photo quality setting. */
    public static String getDebugState() {
        return String.valueOf(getPhotoQuality());
    }

    public static void setPhotoQuality(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.setting.PhotoQuality quality) {
        putString(PHOTO_QUALITY, quality.name());
    }

    public static boolean isAutoSaveEnabled() {
        return prefs().getBoolean(AUTO_SAVE, false);
    }

    public static void setAutoSave(boolean enabled) {
        setBoolean(AUTO_SAVE, enabled);
    }

    public static boolean isSkinBeautyEnabled() {
        return prefs().getBoolean(SKIN_BEAUTY_ENABLED, false);
    }

    public static void setSkinBeautyEnabled(boolean enabled) {
        setBoolean(SKIN_BEAUTY_ENABLED, enabled);
    }

    public static void setSkinBeautyLevel(int level) {
        putInt(SKIN_BEAUTY_LEVEL, level);
    }

    public static boolean isAcneTutorialShown() {
        return prefs().getBoolean(ACNE_TUTORIAL_SHOWN, false);
    }

    public static void setAcneTutorialShown(boolean shown) {
        setBoolean(ACNE_TUTORIAL_SHOWN, shown);
    }

    /** How many times the upgrade promotion dialog was shown. */
    public static long getShowUpgradePromotionDialogCount() {
        return prefs().getLong(SHOW_UPGRADE_PROMOTION_DIALOG_COUNT, 0L);
    }

    public static void increaseShowUpgradePromotionDialogCount() {
        prefs().edit().putLong(SHOW_UPGRADE_PROMOTION_DIALOG_COUNT, getShowUpgradePromotionDialogCount() + 1).apply();
    }

    /** How many times the user entered the launcher. */
    public static int getEnterLauncherCount() {
        return prefs().getInt(ENTER_LAUNCHER_COUNT, 0);
    }

    public static void increaseEnterLauncherCount() {
        putInt(ENTER_LAUNCHER_COUNT, getEnterLauncherCount() + 1);
    }

    /** The id of the launcher banner the user saw last; empty when none. */
    public static String getLauncherBannerLastSeenId() {
        return prefs().getString(LAUNCHER_BANNER_LAST_SEEN_ID, "");
    }

    /** Forgets the launcher banner the user saw last. */
    public static void clearLauncherBannerState() {
        prefs().edit().remove(LAUNCHER_BANNER_LAST_SEEN_ID).apply();
    }

    /**
     * The location that the server last told from the device's network address; empty when none
     * is cached (nothing in the app asks the server for it).
     */
    public static String getIpLocation() {
        return prefs().getString("IP_LOCATION", "");
    }

    public static boolean isRacingMode() {
        return prefs().getBoolean(RACING_MODE, false);
    }

    /** The id of the last push notification handled; defaultValue when none was. */
    public static long getLastNid(long defaultValue) {
        return prefs().getLong(LAST_NID, defaultValue);
    }

    public static void setLastNid(long nid) {
        prefs().edit().putLong(LAST_NID, nid).apply();
    }

    /** Whether the live camera was last on the back camera; the front one by default. */
    public static boolean isBackCameraSelected() {
        return prefs().getBoolean(BACK_CAMERA_SELECTED, false);
    }

    public static void setBackCameraSelected(boolean back) {
        setBoolean(BACK_CAMERA_SELECTED, back);
    }

    /** Keeps the live camera's category opened last (by its name). */
    public static <E extends Enum<E>> void setLastLiveCategory(E category) {
        prefs().edit().putString("LAST_LIVE_CATEGORY", category.name()).apply();
    }

    public static boolean isRetouchTabClicked() {
        return prefs().getBoolean(RETOUCH_TAB_CLICKED, false);
    }

    public static void setRetouchTabClicked(boolean clicked) {
        setBoolean(RETOUCH_TAB_CLICKED, clicked);
    }

    public static boolean isNftTabClicked() {
        return prefs().getBoolean(NFT_TAB_CLICKED, false);
    }

    public static void setNftTabClicked(boolean clicked) {
        setBoolean(NFT_TAB_CLICKED, clicked);
    }

    /** Whether the favorite looks tab shows its red dot (a favorite was added and not yet seen). */
    public static boolean hasFavoriteLooksRedDot() {
        return prefs().getBoolean(FAVORITE_LOOKS_RED_DOT, false);
    }

    public static void setFavoriteLooksRedDot(boolean shown) {
        setBoolean(FAVORITE_LOOKS_RED_DOT, shown);
    }

    private static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    private static final String CAMERA_SOUND = "CAMERA_SOUND";
    private static final String FACE_METERING = "FACE_METERING";
    private static final String FACE_ALIGNMENT = "FACE_ALIGNMENT";
    private static final String SKIN_TONE_ENABLED = "SKIN_TONE_ENABLED";
    private static final String CAPTURE_TIMER = "CAPTURE_TIMER";
    private static final String NOTIFICATION_ENABLED = "NOTIFICATION_ENABLED";
    private static final String LAST_PUSH_TIMESTAMP = "LAST_PUSH_TIMESTAMP";
    private static final String SHOWN_KEYS = "SHOWN_KEYS";
    private static final String NO_AD_LOOK_IDS = "NO_AD_LOOK_IDS";
    private static final String SUBSCRIPTION_PROMPT_SHOWN = "SUBSCRIPTION_PROMPT_SHOWN";
    private static final String SELECTED_LOOK_INDEX = "SELECTED_LOOK_INDEX";
    private static final String RESUME_FLAG = "RESUME_FLAG";
    private static final String FACE_RESHAPER_VISITED = "FACE_RESHAPER_VISITED";
    private static final String LIP_RESHAPE_VISITED = "LIP_RESHAPE_VISITED";
    private static final String HAIR_TAB_CLICKED = "HAIR_TAB_CLICKED";
    private static final String LIP_ART_TAB_SHOWN = "LIP_ART_TAB_SHOWN";
    private static final String HAS_FAVORITE_LOOK = "HAS_FAVORITE_LOOK";
    private static final String FAVORITE_LOOK_CHANGED = "FAVORITE_LOOK_CHANGED";
    private static final String FAVORITE_LOOK_ADDED = "FAVORITE_LOOK_ADDED";
    private static final String FAVORITE_LOOKS_UPDATED = "FAVORITE_LOOKS_UPDATED";
    private static final String BLENDER_NEW_ICON = "BLENDER_NEW_ICON";
    private static final String MULTI_LAYER_TIP_SHOWN = "MULTI_LAYER_TIP_SHOWN";
    private static final String REPLACE_PHOTO_TIP_SHOWN = "REPLACE_PHOTO_TIP_SHOWN";
    private static final String SCREENSHOT_SAVED = "SCREENSHOT_SAVED";
    private static final String LIVE_SKIN_SMOOTH_ENABLED = "LIVE_SKIN_SMOOTH_ENABLED";
    private static final String LIVE_SKIN_SMOOTH_INTENSITY = "LIVE_SKIN_SMOOTH_INTENSITY";
    private static final String LIVE_EYE_SIZE_INTENSITY = "LIVE_EYE_SIZE_INTENSITY";
    private static final String LIVE_FACE_RESHAPE_INTENSITY = "LIVE_FACE_RESHAPE_INTENSITY";
    /** A live retouch intensity never set: the feature's default is used. */
    private static final int LIVE_INTENSITY_UNSET = -1000;

    /** True until the first launch clears it. */
    public static boolean isFirstLaunch() {
        return prefs().getBoolean(FIRST_LAUNCH, true);
    }

    public static void clearFirstLaunch() {
        setBoolean(FIRST_LAUNCH, false);
    }

    /** Puts the user's settings (the settings page's switches and choices) back to their defaults. */
    public static void resetSettings() {
        prefs().edit()
                .remove(PHOTO_WATERMARK).remove(VIDEO_WATERMARK).remove(PHOTO_QUALITY).remove(AUTO_SAVE)
                .remove(SKIN_BEAUTY_ENABLED).remove(SKIN_BEAUTY_LEVEL).remove(CAMERA_SOUND).remove(FACE_METERING)
                .remove(FACE_ALIGNMENT).remove(CAPTURE_TIMER).remove(NOTIFICATION_ENABLED)
                .apply();
    }

    public static boolean isCameraSoundEnabled() {
        return prefs().getBoolean(CAMERA_SOUND, true);
    }

    public static boolean isShutterSoundEnabled() {
        return isCameraSoundEnabled();
    }

    public static boolean isFaceMeteringEnabled() {
        return prefs().getBoolean(FACE_METERING, true);
    }

    public static boolean isFaceAlignmentEnabled() {
        return prefs().getBoolean(FACE_ALIGNMENT, true);
    }

    /** The camera's skin smoothing is the skin beauty filter of the settings. */
    public static boolean isSkinSmoothEnabled() {
        return isSkinBeautyEnabled();
    }

    public static boolean isSkinBeautifyEnabled() {
        return isSkinBeautyEnabled();
    }

    public static int getSkinSmoothLevel() {
        return getInt(SKIN_BEAUTY_LEVEL, 0);
    }

    public static boolean isSkinToneEnabled() {
        return prefs().getBoolean(SKIN_TONE_ENABLED, false);
    }

    /** The capture timer in seconds; 0 when off. */
    public static int getCaptureTimer() {
        return getInt(CAPTURE_TIMER, 0);
    }

    public static boolean isNotificationEnabled() {
        return prefs().getBoolean(NOTIFICATION_ENABLED, true);
    }

    public static void setNotificationEnabled(boolean enabled) {
        setBoolean(NOTIFICATION_ENABLED, enabled);
    }

    public static void setLastPushTimestamp(String timestamp) {
        putString(LAST_PUSH_TIMESTAMP, timestamp);
    }

    /** The keys of the one-time notices already shown. */
    public static java.util.Set<String> getShownKeys() {
        return new java.util.HashSet<>(prefs().getStringSet(SHOWN_KEYS, java.util.Collections.emptySet()));
    }

    /** The looks that are shown without an ad. */
    public static java.util.Set<String> getNoAdLookIds() {
        return new java.util.HashSet<>(prefs().getStringSet(NO_AD_LOOK_IDS, java.util.Collections.emptySet()));
    }

    /** Whether the subscription prompt was shown once (a display flag; it grants nothing). */
    public static boolean isSubscriptionPromptShown() {
        return prefs().getBoolean(SUBSCRIPTION_PROMPT_SHOWN, false);
    }

    public static void setSubscriptionPromptShown(boolean shown) {
        prefs().edit().putBoolean(SUBSCRIPTION_PROMPT_SHOWN, shown).apply();
    }

    private static final String TRIAL_SHOWN = "TRIAL_SHOWN";

    /** Whether the free trial offer was shown before. */
    public static boolean getTrialState() {
        return prefs().getBoolean(TRIAL_SHOWN, false);
    }

    public static void setTrialShown(boolean shown) {
        prefs().edit().putBoolean(TRIAL_SHOWN, shown).apply();
    }

    public static void setSelectedLookIndex(int index) {
        putInt(SELECTED_LOOK_INDEX, index);
    }

    public static boolean getResumeFlag() {
        return prefs().getBoolean(RESUME_FLAG, false);
    }

    public static boolean isFaceReshaperVisited() {
        return prefs().getBoolean(FACE_RESHAPER_VISITED, false);
    }

    public static boolean isLipReshapeVisited() {
        return prefs().getBoolean(LIP_RESHAPE_VISITED, false);
    }

    public static void setHairTabClicked(boolean clicked) {
        setBoolean(HAIR_TAB_CLICKED, clicked);
    }

    public static void setLipArtTabShown(boolean shown) {
        setBoolean(LIP_ART_TAB_SHOWN, shown);
    }

    public static void setHasFavoriteLook(boolean has) {
        setBoolean(HAS_FAVORITE_LOOK, has);
    }

    public static void setFavoriteLookChanged(boolean changed) {
        setBoolean(FAVORITE_LOOK_CHANGED, changed);
    }

    public static void setFavoriteLookAdded(boolean added) {
        setBoolean(FAVORITE_LOOK_ADDED, added);
    }

    public static void setFavoriteLooksUpdated(boolean updated) {
        setBoolean(FAVORITE_LOOKS_UPDATED, updated);
    }

    /** The blender's "new" icon shows until the blender is opened once. */
    public static boolean isBlenderNewIconEnabled() {
        return prefs().getBoolean(BLENDER_NEW_ICON, true);
    }

    public static void markBlenderNewIconShown() {
        setBoolean(BLENDER_NEW_ICON, false);
    }

    /** The multi-layer tutorial shows until its tip was shown once. */
    public static boolean isShowMultiLayerTutorial() {
        return !prefs().getBoolean(MULTI_LAYER_TIP_SHOWN, false);
    }

    public static void setMultiLayerTipShown() {
        setBoolean(MULTI_LAYER_TIP_SHOWN, true);
    }

    public static void setReplacePhotoTipShown() {
        setBoolean(REPLACE_PHOTO_TIP_SHOWN, true);
    }

    public static void markScreenshotSaved() {
        setBoolean(SCREENSHOT_SAVED, true);
    }

    public static void setInt(String key, int value) {
        putInt(key, value);
    }

    public static boolean getLiveSkinSmoothEnabled() {
        return prefs().getBoolean(LIVE_SKIN_SMOOTH_ENABLED, false);
    }

    public static void setLiveSkinSmoothEnabled(boolean enabled) {
        setBoolean(LIVE_SKIN_SMOOTH_ENABLED, enabled);
    }

    public static int getLiveSkinSmoothIntensity() {
        return getInt(LIVE_SKIN_SMOOTH_INTENSITY, 0);
    }

    public static void setLiveSkinSmoothIntensity(int intensity) {
        putInt(LIVE_SKIN_SMOOTH_INTENSITY, intensity);
    }

    /** The live eye size intensity; -1000 when never set. */
    public static int getLiveEyeSizeIntensity() {
        return getInt(LIVE_EYE_SIZE_INTENSITY, LIVE_INTENSITY_UNSET);
    }

    public static void setLiveEyeSizeIntensity(int intensity) {
        putInt(LIVE_EYE_SIZE_INTENSITY, intensity);
    }

    /** The live face reshape intensity; -1000 when never set. */
    public static int getLiveFaceReshapeIntensity() {
        return getInt(LIVE_FACE_RESHAPE_INTENSITY, LIVE_INTENSITY_UNSET);
    }

    public static void setLiveFaceReshapeIntensity(int intensity) {
        putInt(LIVE_FACE_RESHAPE_INTENSITY, intensity);
    }

    /** Brings the location setting (read at start-up) into line with the settings page's GPS row. */
    public static void syncGpsSetting() {
        QuickLaunchPreferenceHelper.setLocationEnabled(QuickLaunchPreferenceHelper.isGpsEnabled());
    }
}
