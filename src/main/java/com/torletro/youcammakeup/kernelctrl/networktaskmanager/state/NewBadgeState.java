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
        notifyChanged();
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
        notifyChanged();
    }

    // The badges that the screens show.

    private static Runnable changeListener;

    /** Told whenever a version or a seen badge changes. */
    public static void setOnChangeListener(Runnable listener) {
        changeListener = listener;
    }

    private static void notifyChanged() {
        Runnable listener = changeListener;
        if (listener != null) {
            listener.run();
        }
    }

    /** The kind of data whose new versions a badge tells of: the extras, or the notices and tips. */
    private static BadgeDataType dataOf(BadgeItemType item) {
        return item == BadgeItemType.ExtrasItem || item == BadgeItemType.MoreItem ? BadgeDataType.Extra : BadgeDataType.BeautyTip;
    }

    /** Whether the server announced a version of the badge's data newer than the one last seen there. */
    public boolean hasBadge(BadgeItemType item) {
        return prefs().getLong(dataOf(item).name(), 0L) > prefs().getLong("seen_" + item.name(), 0L);
    }

    /** Marks the badge's data seen up to the latest version. */
    public void clearBadge(BadgeItemType item) {
        prefs().edit().putLong("seen_" + item.name(), prefs().getLong(dataOf(item).name(), 0L)).apply();
        notifyChanged();
    }
}
