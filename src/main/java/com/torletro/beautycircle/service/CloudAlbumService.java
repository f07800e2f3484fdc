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

    // The backup types and network choice of the backup settings screen.

    private static final String BACKUP_TYPE = "CloudAlbumServiceBackupType";
    private static final String MODE = "CloudAlbumServiceMode";
    private static final String LAST_SELECT_MOBILE_AND_WIFI = "CloudAlbumLastSelect3GAndWiFi";
    /** Backup type bits: photos (the only type before videos), videos. */
    public static final int BACKUP_TYPE_PHOTO = 1;
    public static final int BACKUP_TYPE_VIDEO = 2;

    public static boolean isPhotoBackupType(int type) {
        return (type & BACKUP_TYPE_PHOTO) != 0;
    }

    public static boolean isVideoBackupType(int type) {
        return (type & BACKUP_TYPE_VIDEO) != 0;
    }

    /** Stores which types are backed up; backup is on while either is. */
    public static void setBackupEnabled(boolean photo, boolean video) {
        common.Preferences.getInstance().putInt(BACKUP_TYPE, (photo ? BACKUP_TYPE_PHOTO : 0) | (video ? BACKUP_TYPE_VIDEO : 0));
        setBackupEnabled(photo || video);
    }

    public static void setBackupOverMobileAndWifi() {
        common.Preferences.getInstance().putBoolean(LAST_SELECT_MOBILE_AND_WIFI, true);
    }

    public static void setBackupOverWifiOnly() {
        common.Preferences.getInstance().putBoolean(LAST_SELECT_MOBILE_AND_WIFI, false);
    }

    /** Forgets every backup setting: backup off, no type, no network choice. */
    public static void resetSettings() {
        common.Preferences.getInstance().edit().remove(BACKUP_TYPE).remove(MODE).remove(LAST_SELECT_MOBILE_AND_WIFI).apply();
        setBackupEnabled(false);
    }

    // The album's own downloads.
    /** The name that a download from the album gets: the time of the download, then the extension. */
    private static final java.util.regex.Pattern DOWNLOAD_NAME =
            java.util.regex.Pattern.compile("\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{3}\\.\\w+");

    /** Whether the path lies in the app's cache, where the album downloads a file before it is saved. */
    public static boolean isCloudAlbumPath(String path) {
        String cache = Globals.getAppContext().getCacheDir().getAbsolutePath();
        return path != null && path.startsWith(cache + "/");
    }

    /** Whether the name is one that a download from the album gets. */
    public static boolean isCloudAlbumFileName(String name) {
        return name != null && DOWNLOAD_NAME.matcher(name).matches();
    }

    /** Whether backup is on, as the settings row shows it. */
    public static boolean isEnabled() {
        return isBackupEnabled();
    }

    /**
     * Stops the album's work for the account that signs out, then runs next on a background
     * thread: the backup runs only while the app does, so there is no service to wait for.
     */
    public static void stop(Runnable next) {
        Globals.runAsync(next);
    }

    /**
     * Brings the album's work up to the account that is now signed in, then runs next on a
     * background thread: the backup runs only while the app does, so there is nothing to wait for.
     */
    public static void sync(Runnable next) {
        Globals.runAsync(next);
    }
}
