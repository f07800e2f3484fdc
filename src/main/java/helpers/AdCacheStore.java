package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The launcher banner answers that are kept between starts (JSON text): the current one, the next
 * one fetched ahead, a secondary one, and the current one of the quick-launch mode.
 */
public enum AdCacheStore {
    CURRENT("LAUNCHER_BANNER_CURRENT"),
    NEXT("LAUNCHER_BANNER_NEXT"),
    SECONDARY("LAUNCHER_BANNER_SECONDARY"),
    ALTERNATE_CURRENT("LAUNCHER_BANNER_ALTERNATE_CURRENT");

    private final String key;

    AdCacheStore(String key) {
        this.key = key;
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences("LauncherBannerCache", Context.MODE_PRIVATE);
    }

    /** The kept answer; "" when none is kept. */
    public String get() {
        return prefs().getString(key, "");
    }

    public void clear() {
        prefs().edit().remove(key).apply();
    }
}
