/*
 * The content versions that the server announces, kept so that the app can mark what is new: one
 * version per kind of data, and one per category of a kind.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager.state;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.Map;

public final class NewBadgeState {
    public static final String PREFERENCE_NAME = "NewBadgeState";

    public enum BadgeDataType {
        BeautyTip,
        Extra
    }

    /** The places that show a "new" badge: the launcher's extras, settings and more buttons and the notices. */
    public enum BadgeItemType {
        ExtrasItem,
        LauncherSettingItem,
        MoreItem,
        NoticeItem
    }

    private static SharedPreferences prefs() {
        return Globals.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** Keeps the server's version of the kind and of each of its categories (id to version). */
    public void updateCategoryVersions(BadgeDataType type, long serverVersion, String categoryName, Map<Long, Long> categoryVersions) {
        SharedPreferences.Editor editor = prefs().edit().putLong(type.name(), serverVersion);
        for (Map.Entry<Long, Long> entry : categoryVersions.entrySet()) {
            editor.putLong(categoryName + "_" + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * Whether the server announced a version of the category (updateCategoryVersions) that the user
     * has not been shown; asking shows it, so the badge of a version shows once.
     */
    public boolean hasNewItem(String categoryName, long categoryId) {
        final String key = categoryName + "_" + categoryId;
        final long version = prefs().getLong(key, 0L);
        if (version > prefs().getLong("shown_" + key, 0L)) {
            prefs().edit().putLong("shown_" + key, version).apply();
            return true;
        }
        return false;
    }

    public void updateVersion(BadgeDataType type, long serverVersion) {
        prefs().edit().putLong(type.name(), serverVersion).apply();
    }
}
