/*
 * Reads A/B test and device settings from remote config and turns the raw strings into typed
 * values: integer lists, JSON device lists, enum choices and worker ping configs. Every lookup
 * passes the test-build flag and the bundled defaults resource. Device lists are parsed again on
 * each call, so isLowEndDevice re-reads the JSON every time. The skin-care intro check also writes
 * preferences and sends analytics events. It uses a stored value to log each config change once,
 * and a static flag to send the Flurry event once per process.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import json.JsonBuilder;
import json.JsonParser;

import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.google.gson.annotations.SerializedName;
import com.pf.common.gson.Gsonlizable;
import com.pf.common.utility.Log;
import com.pf.heartbeat.PfWorkManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.SkinCareFlurryEvent;

import appcontext.AppContextProvider;

import typeinfo.TypeReference;

import remoteconfig.RemoteConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ABTestController {
    /**
     * 365 * 100 days, that is 36,500 days, in milliseconds; the day count fits in an int and
     * toMillis returns a long.
     */
    public static final long LONG_EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(365 * 100);
    /**
     * Static, so it starts false in every new process; isSkinCareIntroEnabled sets it after the
     * first Flurry intro event so later calls in that process do not resend it.
     */
    public static boolean skinCareIntroReported = false;

    /**
     * An empty or missing value yields an immutable empty list; otherwise a new mutable list is
     * filled. Items are not trimmed, so each must be a bare integer or parseInt throws
     * NumberFormatException to the caller. Example: "5000,10000" gives [5000, 10000].
     */
    public static List<Integer> getIntList(String configName) {
        List<Integer> result = new ArrayList<>();

        String data = RemoteConfigHelper.getString(AppContextProvider.isTestBuild(), R.xml.remote_config_defaults, configName, "");
        if (TextUtils.isEmpty(data)) {
            return Collections.emptyList();
        }
        for (String str : data.split(",")) {
            result.add(Integer.parseInt(str));
        }

        Log.debug("ABTestController", "get key:" + configName + ", value:" + result);
        return result;
    }

    /**
     * Any lookup or parse failure, including a null parse result reaching unmodifiableList, is
     * caught, logged and turned into an empty list.
     */
    public static List<HuaweiDevice> getHuaweiDeviceList() {
        try {
            return Collections.unmodifiableList(new JsonBuilder()
                .build()
                .fromJsonWithType(RemoteConfigHelper.getString(AppContextProvider.isTestBuild(), R.xml.remote_config_defaults, "A_huawei_device_list", ""), new TypeReference<List<HuaweiDevice>>() {}.getType())
            );
        } catch (Throwable e) {
            Log.error("ABTestController", "", e);
            return Collections.emptyList();
        }
    }

    /**
     * Returns the string unparsed; a failure while reading it is logged and becomes an empty
     * string.
     */
    public static String getNotSupportFeatureList() {
        try {
            return RemoteConfigHelper.getString(AppContextProvider.isTestBuild(), R.xml.remote_config_defaults, "A_not_support_feature_list", "");
        } catch (Throwable e) {
            Log.error("ABTestController", "", e);
            return "";
        }
    }

    /**
     * Same pattern as getHuaweiDeviceList, reading "A_low_end_device_list" into LowEndDevice
     * entries.
     */
    public static List<LowEndDevice> getLowEndDeviceList() {
        try {
            return Collections.unmodifiableList(new JsonBuilder().build().fromJsonWithType(RemoteConfigHelper.getString(AppContextProvider.isTestBuild(), R.xml.remote_config_defaults, "A_low_end_device_list", ""), new TypeReference<List<LowEndDevice>>() {}.getType()));
        } catch (Throwable e) {
            Log.error("ABTestController", "", e);
            return Collections.emptyList();
        }
    }

    public static OneToOneLog getOneToOneLog() {
        String oneToOneValue = RemoteConfigHelper.getString(AppContextProvider.isTestBuild(), R.xml.remote_config_defaults, "A_one_to_one_log", ABTestController.OneToOneLog.getDefault().getName());
        OneToOneLog oneToOneLogResult  = OneToOneLog.fromValue(oneToOneValue);
        Log.debug("ABTestController", "OneToOneLog: " + oneToOneLogResult.getName());

        // fromValue already maps unknown strings to ENABLE, and this line maps the literal
        // "undefined" to the default too, so the result is only ever ENABLE or DISABLE. Example:
        // "disable" gives DISABLE; "xyz" or "undefined" gives ENABLE.
        return oneToOneLogResult == OneToOneLog.UNDEFINED ? ABTestController.OneToOneLog.getDefault() : oneToOneLogResult;
    }

    /**
     * Each data type reads its own JSON key with a fresh parser; a type without a case gets a
     * default-constructed config and no config lookup.
     */
    public static PfWorkManager.WorkerPingConfig getWorkerPingConfig(PfWorkManager.DataType dataType) {
        final JsonParser gson = new JsonBuilder().build();
        switch (dataType) {
            case NOTIFICATION:
                return gson.fromJson(RemoteConfigHelper.getString(AppContextProvider.isTestBuild(), R.xml.remote_config_defaults, "A_worker_ping_notification", ""), PfWorkManager.WorkerPingConfig.class);
            case LOCATION:
                return gson.fromJson(RemoteConfigHelper.getString(AppContextProvider.isTestBuild(), R.xml.remote_config_defaults, "A_worker_ping_location", ""), PfWorkManager.WorkerPingConfig.class);
            case FLUSH:
                return gson.fromJson(RemoteConfigHelper.getString(AppContextProvider.isTestBuild(), R.xml.remote_config_defaults, "A_worker_ping_flush", ""), PfWorkManager.WorkerPingConfig.class);
            case LIVE:
                return gson.fromJson(RemoteConfigHelper.getString(AppContextProvider.isTestBuild(), R.xml.remote_config_defaults, "A_worker_ping_live", ""), PfWorkManager.WorkerPingConfig.class);
            default:
                return new PfWorkManager.WorkerPingConfig();
        }
    }

    // return true if intro will be enabled
    public static boolean isSkinCareIntroEnabled() {
        // The fallback "undefined" makes a missing config resolve to UNDEFINED, which counts as
        // disabled; only "with_intro" enables the intro.
        ABTestSkinCareIntro skinCareIntro = ABTestSkinCareIntro.fromValue(
                RemoteConfigHelper.getString(AppContextProvider.isTestBuild(),
                        R.xml.remote_config_defaults,
                        "A_abtest_skincare_intro",
                        ABTestSkinCareIntro.UNDEFINED.getValue()));

        boolean enable = skinCareIntro == ABTestSkinCareIntro.YES;
        Log.debug("ABTestController", "ABTestSkinCareIntro: " + skinCareIntro.getValue() + ", enable: " + enable);

        // log SKINCARE_INTRO_BEHAVIOR once per new config value; the value is stored so that
        // the event is not logged again while the behavior stays the same.
        ABTestSkinCareIntro previousSkinCareIntro = PreferenceHelper.getSkinCareIntro();
        // Example: stored NO, remote now YES, so YES is stored and "with_intro" is logged; the
        // next call with YES logs nothing.
        if (!PreferenceHelper.isSkinCareIntroLogged() || skinCareIntro != previousSkinCareIntro) {
            // UNDEFINED is neither stored nor logged, so the last real value survives a missing
            // config. A later return to that value does not log again.
            if (skinCareIntro != ABTestSkinCareIntro.UNDEFINED) {
                PreferenceHelper.setSkinCareIntro(skinCareIntro);
                PreferenceHelper.setSkinCareIntroLogged(true);
                Bundle bundle = new Bundle();
                bundle.putString("behavior", skinCareIntro.getValue());
                RemoteConfigHelper.logEvent(Globals.getInstance(), "SKINCARE_INTRO_BEHAVIOR", bundle);
            }
        }

        // flurry event
        if (!skinCareIntroReported && skinCareIntro != ABTestSkinCareIntro.UNDEFINED) {
            new SkinCareFlurryEvent.IntroEvent(skinCareIntro).send();
            skinCareIntroReported = true;
        }

        return enable;
    }

    /**
     * Example: test disable off, test enable off, remote true gives true; test disable on gives
     * false whatever the other two say.
     */
    public static boolean isLargePhotoExportInService() {
        // check A/B testing
        boolean isWIAB = TestConfigHelper.getInstance().isExportLargePhotoInServiceEnabled();

        // disable function if set to disable, else check the test setting and the remote config
        return !TestConfigHelper.getInstance().isExportLargePhotoInServiceDisabled()
                && (isWIAB || RemoteConfigHelper.getBoolean(AppContextProvider.isTestBuild(), R.xml.remote_config_defaults, "A_export_large_photo_in_service", false));
    }

    /**
     * Both manufacturer and model must equal the Build values exactly and case-sensitively; an
     * empty or failed list gives false.
     */
    public static boolean isLowEndDevice() {
        for (LowEndDevice device : getLowEndDeviceList()) {
            if (TextUtils.equals(device.manufacturer, Build.MANUFACTURER) &&
                    TextUtils.equals(device.model, Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An unset key gives an empty list here, not built-in defaults.
     */
    public static List<Integer> getDownloadConnectionTimeouts() {
        return getIntList("A_download_connection_timeout");
    }

    public static List<Integer> getDownloadReadTimeouts() {
        return getIntList("A_download_read_timeout");
    }

    /**
     * Each constant carries the string sent as the "behavior" parameter of the export_large_photo
     * event.
     */
    public enum ExportLargePhotoInService {
        IN_SERVICE("in_service"),
        IN_SERVICE_SUCCESS("in_service_success"),
        IN_APP("in_app"),
        IN_APP_SUCCESS("in_app_success");

        private final String value;

        private ExportLargePhotoInService(String value){
            this.value = value;
        }

        /**
         * The two success constants also log export_large_photo_success, so a success produces two
         * events.
         */
        public void logExport() {
            Bundle bundle = new Bundle();
            bundle.putString("behavior", this.value);
            RemoteConfigHelper.logEvent(Globals.getInstance(), "export_large_photo", bundle);

            if (isSuccess()) {
                RemoteConfigHelper.logEvent(Globals.getInstance(), "export_large_photo_success", new Bundle());
            }
        }

        public static void logExportStart() {
            RemoteConfigHelper.logEvent(Globals.getInstance(), "export_large_photo_start", new Bundle());
        }

        public final boolean isSuccess() {
            return this == IN_SERVICE_SUCCESS || this == IN_APP_SUCCESS;
        }
    }

    @Gsonlizable
    public static class LowEndDevice {
        public String manufacturer;
        public String model;

        @Override
        public String toString() {
            return "LowEndDevice manufacturer: " + manufacturer + ", model: " + model;
        }
    }

    @Gsonlizable
    public static class HuaweiDevice {
        public String manufacturer;
        public String model;
        /**
         * The JSON key is "valid_os_ver" while the field uses camel case.
         */
        @SerializedName("valid_os_ver")
        public int validOSVer;

        @Override
        public String toString() {
            return "HuaweiDevice manufacturer: " + manufacturer + ", model: " + model + ", validOSVer: " + validOSVer;
        }
    }

    public enum OneToOneLog {
        ENABLE("enable"),
        DISABLE("disable"),
        UNDEFINED("undefined");

        private final String mName;

        private OneToOneLog(String name) {
            mName = name;
        }

        /**
         * Starts from ENABLE and scans every constant without breaking; names are distinct, so at
         * most one matches, and null or unknown input keeps ENABLE.
         */
        public static OneToOneLog fromValue(String value) {
            OneToOneLog result = getDefault();
            for (final OneToOneLog log: values()) {
                if (log.getName().equals(value)) {
                    result = log;
                }
            }

            return result;
        }

        public static OneToOneLog getDefault() {
            return ENABLE;
        }

        public String getName() {
            return mName;
        }
    }

    public enum ABTestSkinCareIntro {
        YES("with_intro"),
        NO("no_intro"),
        UNDEFINED("undefined");

        private final String value;

        private ABTestSkinCareIntro(String value) {
            this.value = value;
        }

        /**
         * Stops at the first match; null or unknown strings give UNDEFINED, which
         * isSkinCareIntroEnabled treats as disabled and does not log.
         */
        public static ABTestSkinCareIntro fromValue(String value) {
            ABTestSkinCareIntro skincareIntro = UNDEFINED;
            for (final ABTestSkinCareIntro S: values()) {
                if (S.value.equals(value)) {
                    skincareIntro = S;
                    break;
                }
            }

            return skincareIntro;
        }

        public String getValue() {
            return value;
        }
    }
}
