/*
 * Stores per-placement ad counters and timestamps in one preference store named "YMK_NATIVE_AD".
 * Getters default to 0 when a key is absent. Increment methods read the current count and write it
 * back plus one. Save methods write the current wall-clock time in milliseconds, and reset methods
 * write 0. All access goes through the four typed helpers at the bottom, which reject or skip
 * empty keys.
 */
package app.ads;

import android.content.SharedPreferences;
import android.text.TextUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.concurrent.TimeUnit;

import common.PreferenceStore;

public class AdPreferences{
    // Interstitial ad
    private static final String CAMERA_INTERSTITIAL_SHOW_COUNT = "CAMERA_INTERSTITIAL_SHOW_COUNT_2";
    private static final String PICKER_INTERSTITIAL_SHOW_COUNT = "PICKER_INTERSTITIAL_SHOW_COUNT";
    private static final String RESULT_PAGE_INTERSTITIAL_SHOW_COUNT = "RESULT_PAGE_INTERSTITIAL_SHOW_COUNT_2";

    private static final String LAST_CAMERA_INTERSTITIAL_AD_CHECK_TIME = "LAST_CAMERA_INTERSTITIAL_AD_CHECK_TIME_2";
    private static final String LAST_RESULT_PAGE_INTERSTITIAL_AD_CHECK_TIME = "LAST_RESULT_PAGE_INTERSTITIAL_AD_CHECK_TIME_2";

    //Banner ad
    private static final String LAUNCHER_BANNER_AD_SHOW_COUNT = "LAUNCHER_BANNER_AD_SHOW_COUNT";
    private static final String LAST_LAUNCHER_BANNER_AD_CHECK_TIME = "LAST_LAUNCHER_BANNER_AD_CHECK_TIME";

    //App open ad
    private static final String APP_OPEN_AD_SHOW_COUNT = "APP_OPEN_AD_AD_SHOW_COUNT";
    private static final String LAST_APP_OPEN_AD_CHECK_TIME = "LAST_APP_OPEN_AD_CHECK_TIME";
    private static final String LAST_APP_OPEN_AD_SHOW_TIME = "LAST_APP_OPEN_AD_SHOW_TIME";

    /**
     * 86,400,000 milliseconds.
     */
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1L);
    public static class NativeAdStore {
        /**
         * Kept in a nested class so the store is created only when NativeAdStore is first touched,
         * which happens on the first getPreferences call. Globals.getAppContext must already
         * return a context by then.
         */
        public static final PreferenceStore store = new PreferenceStore(Globals.getAppContext(), "YMK_NATIVE_AD", 0);
    }

    public static SharedPreferences getPreferences() {
        // The store is handed out as plain SharedPreferences, so callers can also read and edit
        // these keys directly.
        return NativeAdStore.store;
    }

    public static boolean isNativeAdNeeded() {
        // Delegates to the periodic native-ad query check in AdsCache; nothing here is read from
        // the preference store.
        return AdsCache.isNativeAdQueryNeeded();
    }

    public static int getLauncherBannerShowCount() {
        return getIntPref(LAUNCHER_BANNER_AD_SHOW_COUNT, 0);
    }

    public static long getLastLauncherBannerCheckTime() {
        return getLongPref(LAST_LAUNCHER_BANNER_AD_CHECK_TIME, 0L);
    }

    public static int getCameraInterstitialShowCount() {
        return getIntPref(CAMERA_INTERSTITIAL_SHOW_COUNT, 0);
    }

    public static long getLastCameraInterstitialCheckTime() {
        return getLongPref(LAST_CAMERA_INTERSTITIAL_AD_CHECK_TIME, 0L);
    }

    public static int getPickerInterstitialShowCount() {
        return getIntPref(PICKER_INTERSTITIAL_SHOW_COUNT, 0);
    }

    public static int getResultPageInterstitialShowCount() {
        return getIntPref(RESULT_PAGE_INTERSTITIAL_SHOW_COUNT, 0);
    }

    public static long getLastResultPageInterstitialCheckTime() {
        return getLongPref(LAST_RESULT_PAGE_INTERSTITIAL_AD_CHECK_TIME, 0L);
    }

    public static int getAppOpenAdShowCount() {
        return getIntPref(APP_OPEN_AD_SHOW_COUNT, 0);
    }

    public static long getLastAppOpenAdCheckTime() {
        return getLongPref(LAST_APP_OPEN_AD_CHECK_TIME, 0L);
    }

    public static long getLastAppOpenAdShowTime() {
        return getLongPref(LAST_APP_OPEN_AD_SHOW_TIME, 0L);
    }

    public static void incrementCameraInterstitialShowCount() {
        // A read followed by a separate write, with no locking between them. For example, a stored
        // 3 becomes 4, and a missing key becomes 1.
        putIntPref(CAMERA_INTERSTITIAL_SHOW_COUNT, getCameraInterstitialShowCount() + 1);
    }

    public static void incrementPickerInterstitialShowCount() {
        putIntPref(PICKER_INTERSTITIAL_SHOW_COUNT, getPickerInterstitialShowCount() + 1);
    }

    public static void incrementResultPageInterstitialShowCount() {
        putIntPref(RESULT_PAGE_INTERSTITIAL_SHOW_COUNT, getResultPageInterstitialShowCount() + 1);
    }

    public static void incrementAppOpenAdShowCount() {
        putIntPref(APP_OPEN_AD_SHOW_COUNT, getAppOpenAdShowCount() + 1);
    }

    public static void incrementLauncherBannerShowCount() {
        putIntPref(LAUNCHER_BANNER_AD_SHOW_COUNT, getLauncherBannerShowCount() + 1);
    }

    public static void resetCameraInterstitialShowCount() {
        putIntPref(CAMERA_INTERSTITIAL_SHOW_COUNT, 0);
    }

    public static void resetPickerInterstitialShowCount() {
        putIntPref(PICKER_INTERSTITIAL_SHOW_COUNT, 0);
    }

    public static void resetResultPageInterstitialShowCount() {
        putIntPref(RESULT_PAGE_INTERSTITIAL_SHOW_COUNT, 0);
    }

    public static void resetAppOpenAdShowCount() {
        putIntPref(APP_OPEN_AD_SHOW_COUNT, 0);
    }

    public static void resetLauncherBannerShowCount() {
        putIntPref(LAUNCHER_BANNER_AD_SHOW_COUNT, 0);
    }

    public static void resetLastCameraInterstitialCheckTime() {
        putLongPref(LAST_CAMERA_INTERSTITIAL_AD_CHECK_TIME, 0L);
    }

    public static void resetLastResultPageInterstitialCheckTime() {
        putLongPref(LAST_RESULT_PAGE_INTERSTITIAL_AD_CHECK_TIME, 0L);
    }

    public static void resetLastLauncherBannerCheckTime() {
        putLongPref(LAST_LAUNCHER_BANNER_AD_CHECK_TIME, 0L);
    }

    public static void saveLastCameraInterstitialCheckTime() {
        // Stores System.currentTimeMillis, a wall-clock value, so changing the device clock shifts
        // any interval computed from it.
        putLongPref(LAST_CAMERA_INTERSTITIAL_AD_CHECK_TIME, System.currentTimeMillis());
    }

    public static void saveLastResultPageInterstitialCheckTime() {
        putLongPref(LAST_RESULT_PAGE_INTERSTITIAL_AD_CHECK_TIME, System.currentTimeMillis());
    }

    public static void saveLastAppOpenAdCheckTime() {
        putLongPref(LAST_APP_OPEN_AD_CHECK_TIME, System.currentTimeMillis());
    }

    public static void saveLastAppOpenAdShowTime() {
        putLongPref(LAST_APP_OPEN_AD_SHOW_TIME, System.currentTimeMillis());
    }

    public static void saveLastLauncherBannerCheckTime() {
        putLongPref(LAST_LAUNCHER_BANNER_AD_CHECK_TIME, System.currentTimeMillis());
    }

    /**
     * An empty or null key is skipped silently, while the getters throw for the same key. A null
     * value throws when unboxed for putLong. apply writes to memory at once and to disk in the
     * background.
     */
    public static void putLongPref(String key, Long value) {
        if (!TextUtils.isEmpty(key)) {
            getPreferences().edit().putLong(key, value).apply();
        }
    }

    /**
     * Throws IllegalArgumentException for an empty key, whereas getIntPref throws
     * NullPointerException for the same case.
     */
    public static Long getLongPref(String key, Long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Parameter must be not null.");
        }
        // defaultValue is unboxed here, so passing null throws.
        return getPreferences().getLong(key, defaultValue);
    }

    public static void putIntPref(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            // Same silent skip on an empty key as putLongPref.
            getPreferences().edit().putInt(key, value).apply();
        }
    }

    /**
     * The stored value must have been written as an int; reading a key stored with another type
     * fails inside SharedPreferences.
     */
    public static int getIntPref(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("Parameter must be not null.");
        }
        return getPreferences().getInt(key, defaultValue);
    }

    /** The interstitial count of the live camera (the camera's counter). */
    public static int getLiveCamInterstitialShowCount() {
        return getCameraInterstitialShowCount();
    }

    /** The interstitial count of the photo picker (the picker's counter). */
    public static int getPhotoPickerInterstitialShowCount() {
        return getPickerInterstitialShowCount();
    }
}
