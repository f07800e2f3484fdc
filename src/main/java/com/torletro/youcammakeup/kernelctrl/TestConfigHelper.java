/*
 * Settings of the test-settings screen, kept in preferences: forcing the large-photo export into
 * the service on or off.
 */
package com.torletro.youcammakeup.kernelctrl;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;

public final class TestConfigHelper {
    private static final TestConfigHelper INSTANCE = new TestConfigHelper();

    private TestConfigHelper() {
    }

    public static TestConfigHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("TestConfig", Context.MODE_PRIVATE);
    }

    public boolean isExportLargePhotoInServiceEnabled() {
        return prefs().getBoolean("EXPORT_LARGE_PHOTO_IN_SERVICE_ENABLED", false);
    }

    public boolean isExportLargePhotoInServiceDisabled() {
        return prefs().getBoolean("EXPORT_LARGE_PHOTO_IN_SERVICE_DISABLED", false);
    }

    private static SharedPreferences testCountryPrefs() {
        return Globals.getAppContext().getSharedPreferences("test_config", Context.MODE_PRIVATE);
    }

    /** Whether a tester has set the country that the app acts in. */
    public boolean isTestCountryEnabled() {
        return testCountryPrefs().getBoolean("test_country_enabled", false);
    }

    public String getTestCountryCode() {
        return testCountryPrefs().getString("test_country_code", "");
    }

    /** The ad source that the test settings force ("Auto", "None", "Banner Ad", ...); "Auto" forces none. */
    public String getTestAdSource() {
        return prefs().getString("TEST_AD_SOURCE", "Auto");
    }

    /** Whether consultation calls are free for testing: never, so no setting skips a call's fee. */
    public boolean isFreeCallEnabled() {
        return false;
    }

    public boolean isSkuDebugEnabled() {
        return getFlag("SKU_DEBUG_ENABLED");
    }

    /** SKU debugging (the downloads of SKUs told as they go); kept by save(). */
    public void setSkuDebugEnabled(boolean enabled) {
        putSetting("SKU_DEBUG_ENABLED", enabled);
    }


    /** Whether the consultation page hides the balance, for testing. */
    public boolean isBalanceHidden() {
        return prefs().getBoolean("BALANCE_HIDDEN", false);
    }

    /*
     * The developer test settings, all in the one "TestConfig" preferences file. Setters keep the
     * choice as a pending change; save() writes the pending changes, reload() drops
     * them so the getters read the file again, and reset() empties the file.
     */

    private final Map<String, Object> pendingChanges = new HashMap<>();

    private synchronized void putSetting(String key, @Nullable Object value) {
        pendingChanges.put(key, value);
    }

    private synchronized boolean getFlag(String key) {
        if (pendingChanges.containsKey(key)) {
            return Boolean.TRUE.equals(pendingChanges.get(key));
        }
        return prefs().getBoolean(key, false);
    }

    @Nullable
    private synchronized String getText(String key, @Nullable String defaultValue) {
        if (pendingChanges.containsKey(key)) {
            Object value = pendingChanges.get(key);
            return value != null ? value.toString() : defaultValue;
        }
        return prefs().getString(key, defaultValue);
    }

    private synchronized int getNumber(String key, int defaultValue) {
        if (pendingChanges.containsKey(key)) {
            Object value = pendingChanges.get(key);
            return value instanceof Integer ? (Integer) value : defaultValue;
        }
        return prefs().getInt(key, defaultValue);
    }

    /** Writes the pending changes to the preferences file. */
    public synchronized void save() {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> entry : pendingChanges.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(entry.getKey());
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        editor.commit();
        pendingChanges.clear();
    }

    /** Drops the pending changes, so the getters read what the file holds. */
    public synchronized void reload() {
        pendingChanges.clear();
    }

    /** Whether the preferences file holds any saved test setting. */
    public boolean hasChanges() {
        return !prefs().getAll().isEmpty();
    }

    /** Drops the pending changes and every saved test setting. */
    public synchronized void reset() {
        pendingChanges.clear();
        prefs().edit().clear().commit();
    }

    /**
     * Whether the test server is chosen. Only the choice is kept: the server address stays the one
     * setting that {@link com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI}
     * reads.
     */
    public void setTestServer(boolean testServer) {
        putSetting("TEST_SERVER", testServer);
    }

    public boolean isTestServer() {
        return getFlag("TEST_SERVER");
    }

    public boolean isTestUpgradeFailed() {
        return getFlag("TEST_UPGRADE_FAILED");
    }

    public void setTestUpgradeFailed(boolean enabled) {
        putSetting("TEST_UPGRADE_FAILED", enabled);
    }

    public boolean isDebugLiveFps() {
        return getFlag("DEBUG_LIVE_FPS");
    }

    public void setDebugLiveFps(boolean enabled) {
        putSetting("DEBUG_LIVE_FPS", enabled);
    }

    public boolean isConsultationFastPass() {
        return getFlag("CONSULTATION_FAST_PASS");
    }

    public void setConsultationFastPass(boolean enabled) {
        putSetting("CONSULTATION_FAST_PASS", enabled);
    }

    public boolean isForceSendConsultationCountlyEvent() {
        return getFlag("FORCE_SEND_CONSULTATION_COUNTLY_EVENT");
    }

    public void setForceSendConsultationCountlyEvent(boolean enabled) {
        putSetting("FORCE_SEND_CONSULTATION_COUNTLY_EVENT", enabled);
    }

    public boolean isMemoryToastEnabled() {
        return getFlag("MEMORY_TOAST_ENABLED");
    }

    public void setMemoryToastEnabled(boolean enabled) {
        putSetting("MEMORY_TOAST_ENABLED", enabled);
    }

    public boolean isRetrieveSkinRecordEnabled() {
        return getFlag("RETRIEVE_SKIN_RECORD_ENABLED");
    }

    public void setRetrieveSkinRecordEnabled(boolean enabled) {
        putSetting("RETRIEVE_SKIN_RECORD_ENABLED", enabled);
    }

    public boolean isSkinCareScoreInputDialogEnabled() {
        return getFlag("SKIN_CARE_SCORE_INPUT_DIALOG_ENABLED");
    }

    public void setSkinCareScoreInputDialogEnabled(boolean enabled) {
        putSetting("SKIN_CARE_SCORE_INPUT_DIALOG_ENABLED", enabled);
    }

    public boolean isShowSkuDownloadToast() {
        return getFlag("SHOW_SKU_DOWNLOAD_TOAST");
    }

    public void setShowSkuDownloadToast(boolean enabled) {
        putSetting("SHOW_SKU_DOWNLOAD_TOAST", enabled);
    }

    public boolean isShowSkuDebugInfoToast() {
        return getFlag("SHOW_SKU_DEBUG_INFO_TOAST");
    }

    public void setShowSkuDebugInfoToast(boolean enabled) {
        putSetting("SHOW_SKU_DEBUG_INFO_TOAST", enabled);
    }

    public boolean isGcButtonEnabled() {
        return getFlag("GC_BUTTON_ENABLED");
    }

    public void setGcButtonEnabled(boolean enabled) {
        putSetting("GC_BUTTON_ENABLED", enabled);
    }

    public boolean isPriraLinFrameDumperEnabled() {
        return getFlag("PRIRA_LIN_FRAME_DUMPER_ENABLED");
    }

    public void setPriraLinFrameDumperEnabled(boolean enabled) {
        putSetting("PRIRA_LIN_FRAME_DUMPER_ENABLED", enabled);
    }

    public boolean isPriraLinFrameDumperDecodeEnabled() {
        return getFlag("PRIRA_LIN_FRAME_DUMPER_DECODE_ENABLED");
    }

    public void setPriraLinFrameDumperDecodeEnabled(boolean enabled) {
        putSetting("PRIRA_LIN_FRAME_DUMPER_DECODE_ENABLED", enabled);
    }

    public boolean isAdaptiveCameraFpsEnabled() {
        return getFlag("ADAPTIVE_CAMERA_FPS_ENABLED");
    }

    public void setAdaptiveCameraFpsEnabled(boolean enabled) {
        putSetting("ADAPTIVE_CAMERA_FPS_ENABLED", enabled);
    }

    public boolean isWebContentDebug() {
        return getFlag("WEB_CONTENT_DEBUG");
    }

    public void setWebContentDebug(boolean enabled) {
        putSetting("WEB_CONTENT_DEBUG", enabled);
    }

    public boolean isMakeupCamSaveOriginalPhoto() {
        return getFlag("MAKEUP_CAM_SAVE_ORIGINAL_PHOTO");
    }

    public void setMakeupCamSaveOriginalPhoto(boolean enabled) {
        putSetting("MAKEUP_CAM_SAVE_ORIGINAL_PHOTO", enabled);
    }

    public boolean isAcneSaveOriginalPhoto() {
        return getFlag("ACNE_SAVE_ORIGINAL_PHOTO");
    }

    public void setAcneSaveOriginalPhoto(boolean enabled) {
        putSetting("ACNE_SAVE_ORIGINAL_PHOTO", enabled);
    }

    public boolean isPriraLinProvideHd() {
        return getFlag("PRIRA_LIN_PROVIDE_HD");
    }

    public void setPriraLinProvideHd(boolean enabled) {
        putSetting("PRIRA_LIN_PROVIDE_HD", enabled);
    }

    public boolean isPriraLinRequestHd() {
        return getFlag("PRIRA_LIN_REQUEST_HD");
    }

    public void setPriraLinRequestHd(boolean enabled) {
        putSetting("PRIRA_LIN_REQUEST_HD", enabled);
    }

    public boolean isPriraLinForceCbr() {
        return getFlag("PRIRA_LIN_FORCE_CBR");
    }

    public void setPriraLinForceCbr(boolean enabled) {
        putSetting("PRIRA_LIN_FORCE_CBR", enabled);
    }

    public boolean isFilterLayout() {
        return getFlag("FILTER_LAYOUT");
    }

    public void setFilterLayout(boolean enabled) {
        putSetting("FILTER_LAYOUT", enabled);
    }

    public boolean isForceGpuBenchmark() {
        return getFlag("FORCE_GPU_BENCHMARK");
    }

    public void setForceGpuBenchmark(boolean enabled) {
        putSetting("FORCE_GPU_BENCHMARK", enabled);
    }

    public boolean isPrintNetworkRequest() {
        return getFlag("PRINT_NETWORK_REQUEST");
    }

    public void setPrintNetworkRequest(boolean enabled) {
        putSetting("PRINT_NETWORK_REQUEST", enabled);
    }

    public boolean isLiveEyeContactIntensityEnabled() {
        return getFlag("LIVE_EYE_CONTACT_INTENSITY_ENABLED");
    }

    public void setLiveEyeContactIntensityEnabled(boolean enabled) {
        putSetting("LIVE_EYE_CONTACT_INTENSITY_ENABLED", enabled);
    }

    public boolean isFaceLightingDebugEnabled() {
        return getFlag("FACE_LIGHTING_DEBUG_ENABLED");
    }

    public void setFaceLightingDebugEnabled(boolean enabled) {
        putSetting("FACE_LIGHTING_DEBUG_ENABLED", enabled);
    }

    public boolean isFaceLightingDebugToastEnabled() {
        return getFlag("FACE_LIGHTING_DEBUG_TOAST_ENABLED");
    }

    public void setFaceLightingDebugToastEnabled(boolean enabled) {
        putSetting("FACE_LIGHTING_DEBUG_TOAST_ENABLED", enabled);
    }

    public boolean isFaceMeBoundingBox() {
        return getFlag("FACEME_BOUNDING_BOX");
    }

    public void setFaceMeBoundingBox(boolean enabled) {
        putSetting("FACEME_BOUNDING_BOX", enabled);
    }

    public boolean isAnimationDisabled() {
        return getFlag("ANIMATION_DISABLED");
    }

    public void setAnimationDisabled(boolean enabled) {
        putSetting("ANIMATION_DISABLED", enabled);
    }

    public boolean isBadLightingBackLight() {
        return getFlag("BAD_LIGHTING_BACK_LIGHT");
    }

    public void setBadLightingBackLight(boolean enabled) {
        putSetting("BAD_LIGHTING_BACK_LIGHT", enabled);
    }

    public boolean isBadLightingTooLight() {
        return getFlag("BAD_LIGHTING_TOO_LIGHT");
    }

    public void setBadLightingTooLight(boolean enabled) {
        putSetting("BAD_LIGHTING_TOO_LIGHT", enabled);
    }

    public boolean isBadLightingTooDark() {
        return getFlag("BAD_LIGHTING_TOO_DARK");
    }

    public void setBadLightingTooDark(boolean enabled) {
        putSetting("BAD_LIGHTING_TOO_DARK", enabled);
    }

    public boolean isBadLightingUneven() {
        return getFlag("BAD_LIGHTING_UNEVEN");
    }

    public void setBadLightingUneven(boolean enabled) {
        putSetting("BAD_LIGHTING_UNEVEN", enabled);
    }

    public boolean isForceShowEngineLoadFailDialog() {
        return getFlag("FORCE_SHOW_ENGINE_LOAD_FAIL_DIALOG");
    }

    public void setForceShowEngineLoadFailDialog(boolean enabled) {
        putSetting("FORCE_SHOW_ENGINE_LOAD_FAIL_DIALOG", enabled);
    }

    public boolean isChangePromoteBannerOnResume() {
        return getFlag("CHANGE_PROMOTE_BANNER_ON_RESUME");
    }

    public void setChangePromoteBannerOnResume(boolean enabled) {
        putSetting("CHANGE_PROMOTE_BANNER_ON_RESUME", enabled);
    }

    public boolean isForceAiTracking() {
        return getFlag("FORCE_AI_TRACKING");
    }

    public void setForceAiTracking(boolean enabled) {
        putSetting("FORCE_AI_TRACKING", enabled);
    }

    public boolean isShowPromoteNoticeDialog() {
        return getFlag("SHOW_PROMOTE_NOTICE_DIALOG");
    }

    public void setShowPromoteNoticeDialog(boolean enabled) {
        putSetting("SHOW_PROMOTE_NOTICE_DIALOG", enabled);
    }

    public boolean isForceServerAbTestDownloadCase() {
        return getFlag("FORCE_SERVER_AB_TEST_DOWNLOAD_CASE");
    }

    public void setForceServerAbTestDownloadCase(boolean enabled) {
        putSetting("FORCE_SERVER_AB_TEST_DOWNLOAD_CASE", enabled);
    }

    public boolean isForceShowUpgradeDialog() {
        return getFlag("FORCE_SHOW_UPGRADE_DIALOG");
    }

    public void setForceShowUpgradeDialog(boolean enabled) {
        putSetting("FORCE_SHOW_UPGRADE_DIALOG", enabled);
    }

    public boolean isSmashboxAiSaveDetectImage() {
        return getFlag("SMASHBOX_AI_SAVE_DETECT_IMAGE");
    }

    public void setSmashboxAiSaveDetectImage(boolean enabled) {
        putSetting("SMASHBOX_AI_SAVE_DETECT_IMAGE", enabled);
    }

    public boolean isUseFlutterInterstitial() {
        return getFlag("USE_FLUTTER_INTERSTITIAL");
    }

    public void setUseFlutterInterstitial(boolean enabled) {
        putSetting("USE_FLUTTER_INTERSTITIAL", enabled);
    }

    public boolean isDumpThreads() {
        return getFlag("DUMP_THREADS");
    }

    public void setDumpThreads(boolean enabled) {
        putSetting("DUMP_THREADS", enabled);
    }

    public boolean isDebugMode() {
        return getFlag("DEBUG_MODE");
    }



    public boolean isSeekBarEnabled() {
        return getFlag("SEEK_BAR_ENABLED");
    }

    public boolean isSaveCaptureEnabled() {
        return getFlag("SAVE_CAPTURE_ENABLED");
    }

    public boolean isTestSettingEnabled() {
        return getFlag("TEST_SETTING_ENABLED");
    }

    public boolean isClearBenchmark() {
        return getFlag("CLEAR_BENCHMARK");
    }

    public boolean isForceInitFail() {
        return getFlag("FORCE_INIT_FAIL");
    }

    /*
     * Purchase, subscription, free-call and date-check test settings: the setters keep the choice,
     * but the getters always answer false, so no test setting makes the app paid or subscribed,
     * makes a paid call free, or skips a purchase, trial or expiry date check.
     */

    /** Always false: this setting never passes a purchase or date check. */
    public boolean isIapFakePro() {
        return false;
    }

    public void setIapFakePro(boolean enabled) {
        putSetting("IAP_FAKE_PRO", enabled);
    }

    /** Always false: this setting never passes a purchase or date check. */
    public boolean isIapFakeSubscribe() {
        return false;
    }

    public void setIapFakeSubscribe(boolean enabled) {
        putSetting("IAP_FAKE_SUBSCRIBE", enabled);
    }

    /** Always false: this setting never passes a purchase or date check. */
    public boolean isIapTestMode() {
        return false;
    }

    public void setIapTestMode(boolean enabled) {
        putSetting("IAP_TEST_MODE", enabled);
    }

    /** Always false: this setting never passes a purchase or date check. */
    public boolean isVideoConsultationFreeButton() {
        return false;
    }

    public void setVideoConsultationFreeButton(boolean enabled) {
        putSetting("VIDEO_CONSULTATION_FREE_BUTTON", enabled);
    }

    /** Always false: this setting never passes a purchase or date check. */
    public boolean isPurchaseAllNftLooks() {
        return false;
    }

    public void setPurchaseAllNftLooks(boolean enabled) {
        putSetting("PURCHASE_ALL_NFT_LOOKS", enabled);
    }

    /** Always false: this setting never passes a purchase or date check. */
    public boolean isSkuBypassDateCheck() {
        return false;
    }

    public void setSkuBypassDateCheck(boolean enabled) {
        putSetting("SKU_BYPASS_DATE_CHECK", enabled);
    }

    public String getCountry() {
        return getText("COUNTRY", "");
    }

    public void setCountry(String value) {
        putSetting("COUNTRY", value);
    }

    public String getForceIpCountry() {
        return getText("FORCE_IP_COUNTRY", "");
    }

    public void setForceIpCountry(String value) {
        putSetting("FORCE_IP_COUNTRY", value);
    }

    public String getBannerAdUnitItemId() {
        return getText("BANNER_AD_UNIT_ITEM_ID", "");
    }

    public void setBannerAdUnitItemId(String value) {
        putSetting("BANNER_AD_UNIT_ITEM_ID", value);
    }

    public String getDeviceStatusCheckingInterval() {
        return getText("DEVICE_STATUS_CHECKING_INTERVAL", "");
    }

    public void setDeviceStatusCheckingInterval(String value) {
        putSetting("DEVICE_STATUS_CHECKING_INTERVAL", value);
    }

    public String getDeviceStatusIdleTime() {
        return getText("DEVICE_STATUS_IDLE_TIME", "");
    }

    public void setDeviceStatusIdleTime(String value) {
        putSetting("DEVICE_STATUS_IDLE_TIME", value);
    }

    public String getBadLightingThreshold() {
        return getText("BAD_LIGHTING_THRESHOLD", "");
    }

    public void setBadLightingThreshold(String value) {
        putSetting("BAD_LIGHTING_THRESHOLD", value);
    }

    public String getExportLargePhotoType() {
        return getText("EXPORT_LARGE_PHOTO_TYPE", "AUTO");
    }

    public void setExportLargePhotoType(String value) {
        putSetting("EXPORT_LARGE_PHOTO_TYPE", value);
    }

    public String getDownloadMoreMakeupCategory() {
        return getText("DOWNLOAD_MORE_MAKEUP_CATEGORY", CategoryType.LOOKS.name());
    }

    public void setDownloadMoreMakeupCategory(String value) {
        putSetting("DOWNLOAD_MORE_MAKEUP_CATEGORY", value);
    }

    public String getServerEnvName() {
        return getText("SERVER_ENV_NAME", "");
    }

    public void setServerEnvName(String value) {
        putSetting("SERVER_ENV_NAME", value);
    }

    /**
     * The server environment list as shown on the test screen, kept as text only: no server address
     * is taken from it, the address stays the one setting that YMKNetworkAPI reads.
     */
    public void setServerEnvList(String value) {
        putSetting("SERVER_ENV_LIST", value);
    }

    public String getVivoStoreVersion() {
        return getText("VIVO_STORE_VERSION", "");
    }

    public void setVivoStoreVersion(String value) {
        putSetting("VIVO_STORE_VERSION", value);
    }

    public void setAdvertisingId(String value) {
        putSetting("ADVERTISING_ID", value);
    }

    /** The camera library, as a {@code PfCameraFactory.CameraLibrary} ordinal (0, the first, when not set). */
    public int getCameraLibrary() {
        return getNumber("CAMERA_LIBRARY", 0);
    }

    public void setCameraLibrary(int cameraLibrary) {
        putSetting("CAMERA_LIBRARY", cameraLibrary);
    }

    /** The preview flip: 0 the brand's setting, 1 no flip, 2 flip portrait, 3 flip landscape. */
    public int getCameraMirror() {
        return getNumber("CAMERA_MIRROR", 0);
    }

    public void setCameraMirror(int cameraMirror) {
        putSetting("CAMERA_MIRROR", cameraMirror);
    }


    /** The face detection orientation in degrees; negative (the default) means automatic. */
    public int getFaceDetectionOrientation() {
        return getNumber("FACE_DETECTION_ORIENTATION", -1);
    }

    public void setFaceDetectionOrientation(int orientation) {
        putSetting("FACE_DETECTION_ORIENTATION", orientation);
    }

    /** The front camera preview size to force; 0 by 0 forces none. */
    public void setCameraPreviewSize(int width, int height) {
        putSetting("CAMERA_PREVIEW_WIDTH", width);
        putSetting("CAMERA_PREVIEW_HEIGHT", height);
    }

    public int getCameraPreviewWidth() {
        return getNumber("CAMERA_PREVIEW_WIDTH", 0);
    }

    public int getCameraPreviewHeight() {
        return getNumber("CAMERA_PREVIEW_HEIGHT", 0);
    }



    /** The live makeup smooth level to force; -1 (the default) forces none. */
    public int getSmoothLevel() {
        return getNumber("SMOOTH_LEVEL", -1);
    }

    /** The camera to use, front or rear, and its orientation in degrees. */
    public static final class CameraConfig {
        public final boolean isFront;
        public final int orientation;

        public CameraConfig(boolean isFront, int orientation) {
            this.isFront = isFront;
            this.orientation = orientation;
        }
    }

    /** The forced camera, or null when the camera info decides. */
    @Nullable
    public CameraConfig getCameraConfig() {
        int orientation = getNumber("CAMERA_CONFIG_ORIENTATION", -1);
        if (orientation < 0) {
            return null;
        }
        return new CameraConfig(getFlag("CAMERA_CONFIG_IS_FRONT"), orientation);
    }

    public void setCameraConfig(boolean isFront, int orientation) {
        putSetting("CAMERA_CONFIG_IS_FRONT", isFront);
        putSetting("CAMERA_CONFIG_ORIENTATION", orientation);
    }

    public void clearCameraConfig() {
        putSetting("CAMERA_CONFIG_IS_FRONT", null);
        putSetting("CAMERA_CONFIG_ORIENTATION", null);
    }

    /** The face detector option to force on the live makeup, or null for none. */
    @Nullable
    public String getDetectorOption() {
        return getText("DETECTOR_OPTION", null);
    }

    /** A custom configuration value for the live makeup. */
    public static final class CustomConfig {
        private final String value;

        CustomConfig(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The custom configuration to force, or null for none. */
    @Nullable
    public CustomConfig getCustomConfig() {
        String value = getText("CUSTOM_CONFIG", null);
        return value != null ? new CustomConfig(value) : null;
    }

    /** The face model configuration for the live makeup. */
    public static final class ModelConfig {
        private final String model;

        ModelConfig(String model) {
            this.model = model;
        }

        public String getModel() {
            return model;
        }
    }

    /** The model configuration to force, or null for none. */
    @Nullable
    public ModelConfig getModelConfig() {
        String model = getText("MODEL_CONFIG", null);
        return model != null ? new ModelConfig(model) : null;
    }

    private <E extends Enum<E>> E getChoice(String key, Class<E> type, E defaultValue) {
        String name = getText(key, null);
        if (name != null) {
            for (E value : type.getEnumConstants()) {
                if (value.name().equals(name)) {
                    return value;
                }
            }
        }
        return defaultValue;
    }

    private static <E extends Enum<E>> E fromDisplayName(Class<E> type, String displayName, E defaultValue) {
        for (E value : type.getEnumConstants()) {
            if (value.toString().equals(displayName)) {
                return value;
            }
        }
        return defaultValue;
    }

    /** Which opening tutorial to show: the app version decides (DEFAULT), or it is forced. */
    public enum OpeningTutorial {
        DEFAULT("Default"),
        NEW_USER("New user"),
        UPGRADED_USER("Upgraded user");

        public final String displayName;

        OpeningTutorial(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }

        /** The constant shown as the given text; DEFAULT for any other text. */
        public static OpeningTutorial fromDisplayName(String displayName) {
            return TestConfigHelper.fromDisplayName(OpeningTutorial.class, displayName, DEFAULT);
        }
    }

    public OpeningTutorial getOpeningTutorial() {
        return getChoice("OPENING_TUTORIAL", OpeningTutorial.class, OpeningTutorial.DEFAULT);
    }

    public void setOpeningTutorial(OpeningTutorial tutorial) {
        putSetting("OPENING_TUTORIAL", tutorial != null ? tutorial.name() : null);
    }

    /** Which launcher group to force: A, B, or none (DEFAULT: the package decides). */
    public enum LauncherABTesting {
        DEFAULT("Default"),
        A("A"),
        B("B");

        public final String displayName;

        LauncherABTesting(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }

        /** The constant shown as the given text; DEFAULT for any other text. */
        public static LauncherABTesting fromDisplayName(String displayName) {
            return TestConfigHelper.fromDisplayName(LauncherABTesting.class, displayName, DEFAULT);
        }
    }

    public LauncherABTesting getLauncherAbTesting() {
        return getChoice("LAUNCHER_AB_TESTING", LauncherABTesting.class, LauncherABTesting.DEFAULT);
    }

    public void setLauncherAbTesting(LauncherABTesting launcherAbTesting) {
        putSetting("LAUNCHER_AB_TESTING", launcherAbTesting != null ? launcherAbTesting.name() : null);
    }

    /** The database integrity check result to force, or none (DEFAULT: the real check). */
    public enum DBIntegrity {
        DEFAULT("Default"),
        PASS("Pass"),
        FAIL("Fail");

        public final String displayName;

        DBIntegrity(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }

        /** The constant shown as the given text; DEFAULT for any other text. */
        public static DBIntegrity fromDisplayName(String displayName) {
            return TestConfigHelper.fromDisplayName(DBIntegrity.class, displayName, DEFAULT);
        }
    }

    public DBIntegrity getDbIntegrity() {
        return getChoice("DB_INTEGRITY", DBIntegrity.class, DBIntegrity.DEFAULT);
    }

    public void setDbIntegrity(DBIntegrity integrity) {
        putSetting("DB_INTEGRITY", integrity != null ? integrity.name() : null);
    }

    /** Whether the live camera applies hair together with makeup, or the app decides (DEFAULT). */
    public enum HairAndMakeup {
        DEFAULT("Default"),
        ENABLED("Enabled"),
        DISABLED("Disabled");

        public final String displayName;

        HairAndMakeup(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }

        /** The constant shown as the given text; DEFAULT for any other text. */
        public static HairAndMakeup fromDisplayName(String displayName) {
            return TestConfigHelper.fromDisplayName(HairAndMakeup.class, displayName, DEFAULT);
        }
    }

    public HairAndMakeup getLiveApplyHairAndMakeup() {
        return getChoice("LIVE_APPLY_HAIR_AND_MAKEUP", HairAndMakeup.class, HairAndMakeup.DEFAULT);
    }

    public void setLiveApplyHairAndMakeup(HairAndMakeup hairAndMakeup) {
        putSetting("LIVE_APPLY_HAIR_AND_MAKEUP", hairAndMakeup != null ? hairAndMakeup.name() : null);
    }

    /** The eye shape the AI eye-shape detection answers for testing, or none (DEFAULT: detected). */
    public enum SmashboxAIEyeShape {
        DEFAULT("Default"),
        ALMOND("Almond"),
        ROUND("Round"),
        MONOLID("Monolid"),
        HOODED("Hooded"),
        DOWNTURNED("Downturned"),
        UPTURNED("Upturned");

        private final String displayName;

        SmashboxAIEyeShape(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }

        /** The constant shown as the given text; DEFAULT for any other text. */
        public static SmashboxAIEyeShape fromDisplayName(String displayName) {
            return TestConfigHelper.fromDisplayName(SmashboxAIEyeShape.class, displayName, DEFAULT);
        }
    }

    public SmashboxAIEyeShape getSmashboxAiEyeShape() {
        return getChoice("SMASHBOX_AI_EYE_SHAPE", SmashboxAIEyeShape.class, SmashboxAIEyeShape.DEFAULT);
    }

    public void setSmashboxAiEyeShape(SmashboxAIEyeShape eyeShape) {
        putSetting("SMASHBOX_AI_EYE_SHAPE", eyeShape != null ? eyeShape.name() : null);
    }

    /** Whether the collectible-look entry is shown, hidden, or left to the server (DEFAULT). */
    public enum HideNftEntry {
        DEFAULT("Default"),
        SHOW("Show"),
        HIDE("Hide");

        public final String displayName;

        HideNftEntry(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }

        /** The constant shown as the given text; DEFAULT for any other text. */
        public static HideNftEntry fromDisplayName(String displayName) {
            return TestConfigHelper.fromDisplayName(HideNftEntry.class, displayName, DEFAULT);
        }
    }

    public HideNftEntry getHideNftEntry() {
        return getChoice("HIDE_NFT_ENTRY", HideNftEntry.class, HideNftEntry.DEFAULT);
    }

    public void setHideNftEntry(HideNftEntry hideNftEntry) {
        putSetting("HIDE_NFT_ENTRY", hideNftEntry != null ? hideNftEntry.name() : null);
    }
}
