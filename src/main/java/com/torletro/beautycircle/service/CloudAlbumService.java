package com.torletro.beautycircle.service;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The cloud album's backup settings, kept in the app's preferences: whether backup is on, and
 * whether the last sync found the account's storage full.
 */
public final class CloudAlbumService {

    private static final String PREFS = "cloud_album";
    private static final String KEY_BACKUP_ENABLED = "backup_enabled";
    private static final String KEY_STORAGE_FULL = "storage_full";

    private CloudAlbumService() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isBackupEnabled() {
        return prefs().getBoolean(KEY_BACKUP_ENABLED, false);
    }

    public static void setBackupEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_BACKUP_ENABLED, enabled).apply();
    }

    public static boolean isStorageFull() {
        return prefs().getBoolean(KEY_STORAGE_FULL, false);
    }
}
