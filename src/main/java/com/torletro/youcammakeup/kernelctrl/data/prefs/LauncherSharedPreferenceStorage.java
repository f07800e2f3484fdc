package com.torletro.youcammakeup.kernelctrl.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's stored A/B groups (IAP web layout, price, launcher text) and its visit counter and
 * time. A group's type says how it is read: 0 the stored group, 1 group "A", other values "B".
 */
public final class LauncherSharedPreferenceStorage {
    private static volatile LauncherSharedPreferenceStorage instance;

    private final SharedPreferences prefs;

    private LauncherSharedPreferenceStorage(Context context) {
        prefs = context.getSharedPreferences("LauncherSharedPreference", Context.MODE_PRIVATE);
    }

    public static LauncherSharedPreferenceStorage getInstance(Context context) {
        if (instance == null) {
            synchronized (LauncherSharedPreferenceStorage.class) {
                if (instance == null) {
                    instance = new LauncherSharedPreferenceStorage(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public int iapWebLayoutGroupType() {
        return prefs.getInt("IAP_WEB_LAYOUT_GROUP_TYPE", 0);
    }

    public String iapWebLayoutGroup() {
        return prefs.getString("IAP_WEB_LAYOUT_GROUP", "");
    }

    public void setIapWebLayoutGroupType(int type) {
        prefs.edit().putInt("IAP_WEB_LAYOUT_GROUP_TYPE", type).apply();
    }

    public int priceGroupType() {
        return prefs.getInt("PRICE_GROUP_TYPE", 0);
    }

    public String priceGroup() {
        return prefs.getString("PRICE_GROUP", "");
    }

    public void setPriceGroup(String group) {
        prefs.edit().putString("PRICE_GROUP", group).apply();
    }

    public void setPriceGroupType(int type) {
        prefs.edit().putInt("PRICE_GROUP_TYPE", type).apply();
    }

    public int launcherTextGroupType() {
        return prefs.getInt("LAUNCHER_TEXT_GROUP_TYPE", 0);
    }

    public String launcherTextGroup() {
        return prefs.getString("LAUNCHER_TEXT_GROUP", "");
    }

    public void setLauncherTextGroup(String group) {
        prefs.edit().putString("LAUNCHER_TEXT_GROUP", group).apply();
    }

    public void setLauncherTextGroupType(int type) {
        prefs.edit().putInt("LAUNCHER_TEXT_GROUP_TYPE", type).apply();
    }

    /** Forgets when the subscription promotion pop-up showed last. */
    public void resetPromoteIapPopupTime() {
        prefs.edit().remove("PROMOTE_IAP_POPUP_TIME").apply();
    }

    public void setLauncherTimestamp(long time) {
        prefs.edit().putLong("LAUNCHER_TIMESTAMP", time).apply();
    }

    public void setLauncherCounter(int count) {
        prefs.edit().putInt("LAUNCHER_COUNTER", count).apply();
    }

    /** The stored launcher time (milliseconds); 0 when none was stored. */
    public long getLauncherTimestamp() {
        return prefs.getLong("LAUNCHER_TIMESTAMP", 0L);
    }

    /** The stored launcher counter; 0 when none was stored. */
    public int getLauncherCounter() {
        return prefs.getInt("LAUNCHER_COUNTER", 0);
    }
}
