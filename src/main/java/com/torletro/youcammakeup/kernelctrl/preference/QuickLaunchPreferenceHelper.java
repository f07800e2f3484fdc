/*
 * Preferences read at quick launch: the latest app version the server reported, the versions this
 * install has run, and whether consultation mode is on.
 */
package com.torletro.youcammakeup.kernelctrl.preference;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class QuickLaunchPreferenceHelper {
    private QuickLaunchPreferenceHelper() {
    }

    static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE);
    }

    /** The latest version name the server reported; "" when none is known. */
    public static String getLatestVersion() {
        return prefs().getString("LATEST_VERSION", "");
    }

    /** The version names this install has run, oldest first, separated by commas. */
    public static String getVersionHistories() {
        return prefs().getString("VERSION_HISTORIES", "");
    }

    public static class Consultation {
        private Consultation() {
        }

        public static boolean isEnabled() {
            return prefs().getBoolean("CONSULTATION_ENABLED", false);
        }

        public static boolean isTextureSupported() {
            return prefs().getBoolean("CONSULTATION_TEXTURE_SUPPORTED", false);
        }

        public static boolean isPurchaseEnabled() {
            return prefs().getBoolean("CONSULTATION_PURCHASE_ENABLED", false);
        }

        /** Where the consultation's series logos lie (JSON, see CustomerLogoFetcher). */
        public static String getSkuSeriesLogoPaths() {
            return prefs().getString("CONSULTATION_SKU_SERIES_LOGO_PATHS", "");
        }

        /** The brand of consultation mode; "" while it is off. */
        public static String getBrandId() {
            return prefs().getString("CONSULTATION_BRAND_ID", "");
        }

        /** The address of the brand's watermark picture; "" when the brand has none. */
        public static String getBrandWatermarkUri() {
            return prefs().getString("CONSULTATION_BRAND_WATERMARK_URI", "");
        }

        /** Ghost mode: the consultation runs unattended and the customer can't leave its steps. */
        public static boolean isGhostMode() {
            return prefs().getBoolean("CONSULTATION_GHOST_MODE", false);
        }

        /** Turns consultation mode on for the brand and store, or off (brand "" and store 0). */
        public static void setEnabled(boolean enabled, String brandId, long storeId) {
            prefs().edit().putBoolean("CONSULTATION_ENABLED", enabled)
                    .putString("CONSULTATION_BRAND_ID", brandId)
                    .putLong("CONSULTATION_STORE_ID", storeId).apply();
        }

        /** When the consultation licence of the device runs out (milliseconds); 0 when unknown. */
        public static long getExpiredTime() {
            return prefs().getLong("CONSULTATION_EXPIRED_TIME", 0L);
        }

        /** Forgets the store of consultation mode and its expiry; the brand stays. */
        public static void clearStore() {
            prefs().edit().remove("CONSULTATION_STORE_ID").remove("CONSULTATION_EXPIRED_TIME").apply();
        }

        /** The brand's logo shown over the photo: the watermark picture's address. */
        public static String getBrandLogoUri() {
            return getBrandWatermarkUri();
        }
    }


    private static final String PREFERENCE_NAME = "QuickLaunchPreference";
    private static final String COUNTRY_CODE = "COUNTRY_CODE";

    // The data wipe.

    /** Forgets every quick-launch setting. */
    public static void clearAll() {
        prefs().edit().clear().apply();
        preferences().edit().clear().apply();
    }

    private static SharedPreferences preferences() {
        return Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The country that the user chose, "" while none is chosen.
     */
    public static String getCountryCode() {
        return preferences().getString(COUNTRY_CODE, "");
    }


    /** The locale chosen for content ("language_COUNTRY"), empty until one is chosen. */
    public static String getLocale() {
        return prefs().getString("LOCALE", "");
    }

    public static void setLocale(String code) {
        prefs().edit().putString("LOCALE", code).apply();
    }

    /** Marks about how the locale was chosen, separated by ';'; empty when none. */
    public static String getLocaleFlags() {
        return prefs().getString("LOCALE_FLAGS", "");
    }


    /** Quick launch: the app was started straight into a consultation or a brand's content. */
    public static final class Mode {
        private Mode() {
        }

        public static boolean isQuickLaunch() {
            return Consultation.isEnabled() || Brand.isBrandEnabled();
        }

        public static boolean isActive() {
            return isQuickLaunch();
        }
    }

    /** The quick launch state, as the palette rows read it: the same as Mode. */
    public static final class State {
        private State() {
        }

        public static boolean isQuickLaunch() {
            return Mode.isQuickLaunch();
        }
    }

    /** The address of the last init request built, without its status; "" before the first. */
    public static String getLastInitParams() {
        return prefs().getString("LAST_INIT_PARAMS", "");
    }

    public static void saveLastInitParams(String url) {
        prefs().edit().putString("LAST_INIT_PARAMS", url).apply();
    }

    /** Brand mode: the app shows one brand's content. */
    public static final class Brand {
        private Brand() {
        }

        public static boolean isBrandEnabled() {
            return prefs().getBoolean("BRAND_ENABLED", false);
        }

        /** The brand's id; "" while none is set. */
        public static String getBrandId() {
            return prefs().getString("BRAND_ID", "");
        }
    }

    /** The version of the makeup tree that the app expects; -1 when none is known yet. */
    public static final class MakeupTreeVersion {
        private MakeupTreeVersion() {
        }

        public static long get() {
            return prefs().getLong("MAKEUP_TREE_VERSION", -1L);
        }

        public static void set(long version) {
            prefs().edit().putLong("MAKEUP_TREE_VERSION", version).apply();
        }
    }

    /** The country that the server's init answer named; "" while none is known. */
    public static String getInitResponseCountryCode() {
        return prefs().getString("INIT_RESPONSE_COUNTRY_CODE", "");
    }

    public static void setInitResponseCountryCode(String countryCode) {
        prefs().edit().putString("INIT_RESPONSE_COUNTRY_CODE", countryCode).apply();
    }

    /** The consultation settings: those of {@link Consultation}, and whether the privacy step is done. */
    public static final class ConsultationPrefs extends Consultation {
        private ConsultationPrefs() {
        }

        /** The brand of consultation mode; "" while it is off. */
        public static String getBrandId() {
            return prefs().getString("CONSULTATION_BRAND_ID", "");
        }

        /** The same as isEnabled. */
        public static boolean isConsultationMode() {
            return isEnabled();
        }

        public static void setBipaCompleted(boolean completed) {
            prefs().edit().putBoolean("CONSULTATION_BIPA_COMPLETED", completed).apply();
        }

        /** The brand's content setting, a JSON object; "{}" while none is kept. */
        public static String getSetting() {
            return prefs().getString("CONSULTATION_SETTING", "{}");
        }

        public static void setSetting(String json) {
            prefs().edit().putString("CONSULTATION_SETTING", json).apply();
        }

        /** The store of consultation mode; 0 while it is off. */
        public static long getStoreId() {
            return prefs().getLong("CONSULTATION_STORE_ID", 0);
        }

        public static String getGuideId() {
            return prefs().getString("CONSULTATION_GUIDE_ID", "");
        }

        public static String getConsultantName() {
            return prefs().getString("CONSULTATION_CONSULTANT_NAME", "");
        }

        /** The download state of the promotion page with this id; "" while it has none. */
        public static String getPromotionPageState(String id) {
            return prefs().getString("CONSULTATION_PROMOTION_PAGE_STATE_" + id, "");
        }

        public static void setPromotionPageState(String id, String state) {
            prefs().edit().putString("CONSULTATION_PROMOTION_PAGE_STATE_" + id, state).apply();
        }

        public static void removePromotionPageState(String id) {
            prefs().edit().remove("CONSULTATION_PROMOTION_PAGE_STATE_" + id).apply();
        }

        /** The content locale the consultation runs in. */
        public static String getLocale() {
            return QuickLaunchPreferenceHelper.getLocale();
        }

        /** Whether a start updates a consultation that is on already (rather than entering one). */
        public static boolean isUpdating() {
            return isEnabled();
        }
    }

    /** The quick launch feature: on while the app was started into a consultation or a brand's content. */
    public static final class Feature {
        private Feature() {
        }

        public static boolean isEnabled() {
            return Mode.isQuickLaunch();
        }
    }

    /** The launch's device checks: whether the GPU benchmark has run. */
    public static final class QuickLaunchPrefs {
        private QuickLaunchPrefs() {
        }

        /** The launch's device checks as they are stored, by name. */
        public static java.util.Map<String, ?> get() {
            return prefs().getAll();
        }

        public static boolean hasGpuBenchmarkResult() {
            return prefs().contains("GPU_BENCHMARK_PASSED");
        }

        /** Whether the GPU benchmark passed; false before it has run. */
        public static boolean isGpuBenchmarkPassed() {
            return prefs().getBoolean("GPU_BENCHMARK_PASSED", false);
        }

        public static void setGpuBenchmarkResult(boolean passed) {
            prefs().edit().putBoolean("GPU_BENCHMARK_PASSED", passed).apply();
        }

        /** The benchmark values set since the last apply or commit; written together by them. */
        private static android.content.SharedPreferences.Editor pending;

        private static synchronized android.content.SharedPreferences.Editor edit() {
            if (pending == null) {
                pending = prefs().edit();
            }
            return pending;
        }

        /** Writes the values set since the last write, in the background. */
        public static synchronized void apply() {
            if (pending != null) {
                pending.apply();
                pending = null;
            }
        }

        /** Writes the values set since the last write, at once. */
        public static synchronized void commit() {
            if (pending != null) {
                pending.commit();
                pending = null;
            }
        }

        /**
         * Sets a benchmark's frame rates and scores (each score's estimated frames per second, from
         * its "WxH@fps"); written by the next apply or commit.
         */
        public static void setBenchmarkResult(float fps, float cpuFps, String gpuScore, String cpuScore) {
            edit().putFloat("BENCHMARK_FPS", fps).putFloat("BENCHMARK_CPU_FPS", cpuFps)
                    .putFloat("BENCHMARK_GPU_SCORE", scoreFps(gpuScore)).putFloat("BENCHMARK_CPU_SCORE", scoreFps(cpuScore));
        }

        private static float scoreFps(String score) {
            final int at = score.lastIndexOf('@');
            return at < 0 ? 0f : Float.parseFloat(score.substring(at + 1));
        }

        /** Where the benchmark values came from ("from_benchmark" when it ran here); "" before any. */
        public static String getBenchmarkSource() {
            return prefs().getString("BENCHMARK_SOURCE", "");
        }

        public static void setBenchmarkSource(String source) {
            edit().putString("BENCHMARK_SOURCE", source);
        }

        /** Whether the device's benchmark values are known. */
        public static boolean hasBenchmark() {
            return !getBenchmarkSource().isEmpty();
        }

        public static boolean isBenchmarkDone() {
            return hasBenchmark();
        }

        /** Whether a benchmark is still to be had: none is known and none waits to be taken (core.BenchmarkCache). */
        public static boolean needsBenchmark() {
            return !hasBenchmark() && core.BenchmarkCache.getResult() == null;
        }

        /** The preview size the benchmark ran at; 0 x 0 before it has. */
        public static uikit.Dimension getBenchmarkSize() {
            return new uikit.Dimension(prefs().getInt("BENCHMARK_WIDTH", 0), prefs().getInt("BENCHMARK_HEIGHT", 0));
        }

        public static void setBenchmarkSize(uikit.Dimension size) {
            edit().putInt("BENCHMARK_WIDTH", size.getWidth()).putInt("BENCHMARK_HEIGHT", size.getHeight());
        }

        /** The frame size that face detection runs at: the benchmark's; 640 x 480 before it has run. */
        public static widget.Size getDetectionSize() {
            uikit.Dimension size = getBenchmarkSize();
            return size.getWidth() > 0 && size.getHeight() > 0 ? new widget.Size(size.getWidth(), size.getHeight())
                    : new widget.Size(640, 480);
        }

        /** The same as setBenchmarkSize. */
        public static void setDetectionSize(widget.Size size) {
            setBenchmarkSize(size);
        }

        /** Frames per second of the GPU makeup in the benchmark; 0 before it ran. */
        public static float getBenchmarkFps() {
            return prefs().getFloat("BENCHMARK_FPS", 0f);
        }

        /** Frames per second of the CPU face tracking in the benchmark; 0 before it ran. */
        public static float getCpuFps() {
            return prefs().getFloat("BENCHMARK_CPU_FPS", 0f);
        }

        /** The CPU benchmark score; 0 before it ran. */
        public static float getCpuBenchmark() {
            return prefs().getFloat("BENCHMARK_CPU_SCORE", 0f);
        }

        /** The GPU benchmark score; 0 before it ran. */
        public static float getGpuBenchmark() {
            return prefs().getFloat("BENCHMARK_GPU_SCORE", 0f);
        }

        /** Whether a benchmark result waits to be used at the next start. */
        public static boolean hasBenchmarkResult() {
            return prefs().getBoolean("HAS_BENCHMARK_RESULT", false);
        }

        public static void setHasBenchmarkResult(boolean has) {
            prefs().edit().putBoolean("HAS_BENCHMARK_RESULT", has).apply();
        }

        /** Whether the benchmark's result still waits to be reported. */
        public static boolean isResultPending() {
            return prefs().getBoolean("BENCHMARK_RESULT_PENDING", false);
        }

        public static void clearResultPending() {
            prefs().edit().putBoolean("BENCHMARK_RESULT_PENDING", false).apply();
        }

        /** The benchmark's outcome as reported; "" before it ran. */
        public static String getBenchmarkResult() {
            return prefs().getString("BENCHMARK_RESULT", "");
        }

        public static String getResult() {
            return getBenchmarkResult();
        }

        /** The benchmark's details as reported; "" before it ran. */
        public static String getBenchmarkDetail() {
            return prefs().getString("BENCHMARK_DETAIL", "");
        }

        public static String getDetail() {
            return getBenchmarkDetail();
        }
    }

    /** The advertising id this install reports; "" until one is known. */
    public static String getAdvertisingId() {
        return prefs().getString("ADVERTISING_ID", "");
    }

    private static java.util.List<String> getList(String key) {
        final String joined = prefs().getString(key, "");
        final java.util.List<String> list = new java.util.ArrayList<>();
        if (!joined.isEmpty()) {
            list.addAll(java.util.Arrays.asList(joined.split(",")));
        }
        return list;
    }

    private static void putList(String key, java.util.List<String> list) {
        prefs().edit().putString(key, list == null ? "" : android.text.TextUtils.join(",", list)).apply();
    }

    /** The version name that last ran the app's first-launch set-up; "" before it has. */
    public static String getInitializedVersion() {
        return prefs().getString("INITIALIZED_VERSION", "");
    }

    public static void setInitializedVersion(String version) {
        prefs().edit().putString("INITIALIZED_VERSION", version).apply();
    }

    /** The version name of the app's last start; "" before the first. */
    public static String getLastVersion() {
        return prefs().getString("LAST_VERSION", "");
    }

    public static void setLastVersion(String version) {
        prefs().edit().putString("LAST_VERSION", version).apply();
    }

    /** The panel ids whose content still waits to be updated at start. */
    public static java.util.List<String> getPendingPanelIds() {
        return getList("PENDING_PANEL_IDS");
    }

    public static void setPendingPanelIds(java.util.List<String> ids) {
        putList("PENDING_PANEL_IDS", ids);
    }

    /** The SKU ids whose content still waits to be updated at start. */
    public static java.util.List<String> getPendingSkuIds() {
        return getList("PENDING_SKU_IDS");
    }

    public static void setPendingSkuIds(java.util.List<String> ids) {
        putList("PENDING_SKU_IDS", ids);
    }

    /** The in-app purchase that a start left to be finished; "" when none is. */
    public static String getPendingIapValue() {
        return prefs().getString("PENDING_IAP_VALUE", "");
    }

    /** The push registration id for the provider; "" before it registered. */
    public static String getRegistrationId(String provider) {
        return prefs().getString("REGISTRATION_ID_" + provider, "");
    }

    public static void setRegistrationId(String provider, String registrationId) {
        prefs().edit().putString("REGISTRATION_ID_" + provider, registrationId).apply();
    }

    /** Who launched the app in quick launch (the caller's name); "" when nobody did. */
    public static String getRequester() {
        return prefs().getString("REQUESTER", "");
    }

    /** The look guids the live camera has used. */
    public static java.util.List<String> getUsedLookGuids() {
        return getList("USED_LOOK_GUIDS");
    }

    public static void setUsedLookGuids(java.util.List<String> guids) {
        putList("USED_LOOK_GUIDS", guids);
    }

    /** The SKU guids the live camera has used. */
    public static java.util.List<String> getUsedSkuGuids() {
        return getList("USED_SKU_GUIDS");
    }

    public static void setUsedSkuGuids(java.util.List<String> guids) {
        putList("USED_SKU_GUIDS", guids);
    }

    /** Whether the cameras' picture sizes have been read once. */
    public static boolean isCameraInfoCollected() {
        return prefs().getBoolean("CAMERA_INFO_COLLECTED", false);
    }

    public static void setCameraInfoCollected(boolean value) {
        prefs().edit().putBoolean("CAMERA_INFO_COLLECTED", value).apply();
    }

    /** Whether the user lets the app use GPS. */
    public static boolean isGpsEnabled() {
        return prefs().getBoolean("GPS_ENABLED", false);
    }

    public static void setGpsEnabled(boolean value) {
        prefs().edit().putBoolean("GPS_ENABLED", value).apply();
    }

    /** Whether the user lets the app use the location. */
    public static boolean isLocationEnabled() {
        return prefs().getBoolean("LOCATION_ENABLED", false);
    }

    public static void setLocationEnabled(boolean value) {
        prefs().edit().putBoolean("LOCATION_ENABLED", value).apply();
    }

    /** Whether the files of the old version have been removed. */
    public static boolean isUmaOldFilesCleaned() {
        return prefs().getBoolean("UMA_OLD_FILES_CLEANED", false);
    }

    public static void setUmaOldFilesCleaned(boolean value) {
        prefs().edit().putBoolean("UMA_OLD_FILES_CLEANED", value).apply();
    }

    /** The largest picture size (long side, pixels) the cameras support; 0 before it was read. */
    public static int getMaxPictureSize() {
        return prefs().getInt("MAX_PICTURE_SIZE", 0);
    }

    public static void setMaxPictureSize(int size) {
        prefs().edit().putInt("MAX_PICTURE_SIZE", size).apply();
    }

    /** Whether the opening tutorial has been shown. */
    public static boolean isTutorialShown() {
        return prefs().getBoolean("OPENING_TUTORIAL_SHOWN", false);
    }

    public static void setOpeningTutorialShown(boolean shown) {
        prefs().edit().putBoolean("OPENING_TUTORIAL_SHOWN", shown).apply();
    }

    /** Whether the app runs in quick launch now (see Mode). */
    public static boolean isQuickLaunchEnabled() {
        return Mode.isQuickLaunch();
    }

    public static boolean isEnabled() {
        return isQuickLaunchEnabled();
    }

    public static boolean isFromQuickLaunch() {
        return isQuickLaunchEnabled();
    }

    /** Quick launch's low-latency camera: on while quick launch runs and the setting allows it. */
    public static boolean isLowLatencyEnabled() {
        return isQuickLaunchEnabled() && prefs().getBoolean("LOW_LATENCY_ENABLED", true);
    }

    /** Quick launch's settings are in force: the same as Mode. */
    public static final class Settings {
        private Settings() {
        }

        public static boolean isEnabled() {
            return Mode.isQuickLaunch();
        }

        /** The live categories that the AI advisor recommends (names, comma-separated); "" when none. */
        public static String getAiRecommend() {
            try {
                return new org.json.JSONObject(ConsultationPrefs.getSetting()).optString("aiRecommend", "");
            } catch (org.json.JSONException e) {
                return "";
            }
        }

        /** The live panels are laid out compact: on a short screen (below 640dp). */
        public static boolean isCompactLayout() {
            return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getInstance()
                    .getResources().getConfiguration().screenHeightDp < 640;
        }
    }

    /** The live panels' layout settings: the same as Settings. */
    public static final class PanelSettings {
        private PanelSettings() {
        }

        public static boolean isCompact() {
            return Settings.isCompactLayout();
        }
    }

    /** Quick launch is on: the same as Mode. */
    public static final class QuickLaunch {
        private QuickLaunch() {
        }

        public static boolean isEnabled() {
            return Mode.isQuickLaunch();
        }
    }

    /** The quick launch (consultation) mode is on: the same as Mode. */
    public static final class ConsultationMode {
        private ConsultationMode() {
        }

        public static boolean isEnabled() {
            return Mode.isQuickLaunch();
        }
    }

    /** Quick launch's configuration is in force: the same as Mode. */
    public static final class Config {
        private Config() {
        }

        public static boolean isEnabled() {
            return Mode.isQuickLaunch();
        }
    }

    /** Quick launch's options are in force: the same as Mode. */
    public static final class Options {
        private Options() {
        }

        public static boolean isEnabled() {
            return Mode.isQuickLaunch();
        }
    }

    /** Quick launch's features: the same as Mode. */
    public static final class Features {
        private Features() {
        }

        public static boolean isQuickLaunch() {
            return Mode.isQuickLaunch();
        }
    }

    /** A brand's content is launched: the same as Brand. */
    public static final class BrandMode {
        private BrandMode() {
        }

        public static boolean isEnabled() {
            return Brand.isBrandEnabled();
        }
    }

    /** Quick launch as the Kotlin callers ask: the same as Mode. */
    public static final class Companion {
        private Companion() {
        }

        public static boolean isQuickLaunchOn() {
            return Mode.isQuickLaunch();
        }
    }

    /** Settings that the quick launch keeps. */
    public static final class Prefs {
        private Prefs() {
        }

        /** Whether the cloud album is on for the quick-launch device. */
        public static boolean isCloudAlbumEnabled() {
            return prefs().getBoolean("CLOUD_ALBUM_ENABLED", false);
        }

        /** Whether the home screen's quick-launch tip has been shown once. */
        public static boolean hasShown() {
            return prefs().getBoolean("QUICK_LAUNCH_TIP_SHOWN", false);
        }

        public static void setShown() {
            prefs().edit().putBoolean("QUICK_LAUNCH_TIP_SHOWN", true).apply();
        }
    }
}
