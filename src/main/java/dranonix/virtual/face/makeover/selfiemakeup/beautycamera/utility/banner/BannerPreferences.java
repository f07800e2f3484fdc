/*
 * Where the banners are kept: per ad unit type the JSON of the latest banner answer and the time it
 * was fetched; for the subscription promotion also the answer before the latest one.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class BannerPreferences {
    private static final String PROMOTE_SUBSCRIPTION_JSON = "PROMOTE_SUBSCRIPTION_JSON";
    private static final String LAST_PROMOTE_SUBSCRIPTION_JSON = "LAST_PROMOTE_SUBSCRIPTION_JSON";

    private BannerPreferences() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("BannerPreferences", Context.MODE_PRIVATE);
    }

    public static void setBannerJson(String adUnitType, String json) {
        prefs().edit().putString("BANNER_JSON_" + adUnitType, json).apply();
    }

    /** The kept answer of the type; "" when none is kept. */
    public static String getBannerJson(String adUnitType) {
        return prefs().getString("BANNER_JSON_" + adUnitType, "");
    }

    public static void setPromoteSubscriptionJson(String json) {
        prefs().edit().putString(PROMOTE_SUBSCRIPTION_JSON, json).apply();
    }

    public static String getPromoteSubscriptionJson() {
        return prefs().getString(PROMOTE_SUBSCRIPTION_JSON, "");
    }

    public static void setLastPromoteSubscriptionJson(String json) {
        prefs().edit().putString(LAST_PROMOTE_SUBSCRIPTION_JSON, json).apply();
    }

    public static String getLastPromoteSubscriptionJson() {
        return prefs().getString(LAST_PROMOTE_SUBSCRIPTION_JSON, "");
    }

    public static void setLastUpdateTime(String adUnitType, long time) {
        prefs().edit().putLong("LAST_UPDATE_TIME_" + adUnitType, time).apply();
    }

    /** When the type's banners were last fetched (epoch millis); 0 before the first fetch. */
    public static long getLastUpdateTime(String adUnitType) {
        return prefs().getLong("LAST_UPDATE_TIME_" + adUnitType, 0L);
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
