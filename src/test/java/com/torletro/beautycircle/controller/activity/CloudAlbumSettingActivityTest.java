/*
 * Drives the cloud-album backup settings screen under Robolectric. It checks which switches and
 * network options the screen shows from the integers kept in the app-wide Preferences store, and
 * what mode, type and enabled state it writes back when backup is turned on or off. Each test
 * starts from cleared preferences and opens the screen with the storage permission already
 * granted. Where sign-in matters, the test seeds the account preferences before opening. Effects
 * of the switches are checked only after idling the main looper, so that posted work has run.
 */
package com.torletro.beautycircle.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.torletro.beautycircle.service.CloudAlbumService;
import com.torletro.beautycircle.utility.AccountManager;

import common.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud-album backup settings: what the screen shows from the stored settings, and what
 * turning backup on or off stores, signed in and after a sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumSettingActivityTest {

    @Before
    public void clearSettings() {
        // The app-wide store outlives one test's application.
        Preferences.getInstance().edit().clear().commit();
    }

    /**
     * The permission is granted before the activity is built, so the screen has it from its first
     * lifecycle call; setup() then takes the activity through create, start and resume.
     */
    private static CloudAlbumSettingActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(CloudAlbumSettingActivity.class).setup().get();
    }

    /**
     * Writes a token and user id straight into the account preferences file, which the signed-in
     * tests rely on to be seen as signed in; it must run before open().
     */
    private static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("BC_ACCOUNT", Context.MODE_PRIVATE).edit()
                .putString("ACCOUNT_TOKEN", "token-1").putLong("USER_ID", 3L).commit();
    }

    @Test
    public void showsBackupOffByDefault() {
        CloudAlbumSettingActivity activity = open();

        assertFalse(activity.photoBackupPref.isChecked());
        assertFalse(activity.videoBackupPref.isChecked());
        // With nothing stored, the timing options stay hidden and wifi is the preselected network
        // option.
        assertEquals(View.GONE, activity.timingLayout.getVisibility());
        assertTrue(activity.wifiOption.isSelected());
    }

    @Test
    public void showsStoredSettings() {
        // Mode 1 with both type bits OR-ed together: both switches show checked, and the
        // all-networks option is selected instead of wifi.
        Preferences.getInstance().putInt("CloudAlbumServiceMode", 1);
        Preferences.getInstance().putInt("CloudAlbumServiceBackupType", CloudAlbumService.BACKUP_TYPE_PHOTO | CloudAlbumService.BACKUP_TYPE_VIDEO);

        CloudAlbumSettingActivity activity = open();

        assertTrue(activity.photoBackupPref.isChecked());
        assertTrue(activity.videoBackupPref.isChecked());
        assertEquals(View.VISIBLE, activity.timingLayout.getVisibility());
        assertTrue(activity.allOption.isSelected());
        assertFalse(activity.wifiOption.isSelected());
    }

    @Test
    public void storedModeWithoutTypeMeansPhotoBackup() {
        Preferences.getInstance().putInt("CloudAlbumServiceMode", 2);

        CloudAlbumSettingActivity activity = open();

        assertTrue(activity.photoBackupPref.isChecked());
        assertFalse(activity.videoBackupPref.isChecked());
        // A stored mode with no stored type is read as photo backup, and the screen writes type 1
        // back to the store.
        assertEquals(1, Preferences.getInstance().getInt("CloudAlbumServiceBackupType", 0));
    }

    @Test
    public void aSignedOutUserSignsInAndTurnsBackupOn() throws Exception {
        CloudAlbumSettingActivity activity = open();

        activity.photoBackupPref.setChecked(true);
        // The effects of checking the switch may arrive later, so this polls every 10 ms for up to
        // 3000 rounds (about 30 s). Each round idles the main looper so posted callbacks run, and
        // the loop stops as soon as backup is enabled.
        for (int i = 0; i < 3000 && !CloudAlbumService.isBackupEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(AccountManager.accountToken());
        assertTrue(activity.isPhotoBackupEnabled());
        assertTrue(CloudAlbumService.isBackupEnabled());
    }

    @Test
    public void signedInUserTurnsBackupOnAndOff() {
        signIn();
        CloudAlbumSettingActivity activity = open();

        // Choosing all networks before turning on the switch makes the stored mode 1; only the
        // video switch is on, so photo backup stays off.
        activity.allOption.performClick();
        activity.videoBackupPref.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Preferences.getInstance().getInt("CloudAlbumServiceMode", 0));
        assertTrue(activity.isVideoBackupEnabled());
        assertFalse(activity.isPhotoBackupEnabled());
        assertTrue(CloudAlbumService.isBackupEnabled());

        activity.videoBackupPref.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();

        // Turning the last switch off stores mode 0; the -1 default proves a stored 0 is read, not
        // the fallback.
        assertEquals(0, Preferences.getInstance().getInt("CloudAlbumServiceMode", -1));
        assertFalse(CloudAlbumService.isBackupEnabled());
    }

    @Test
    public void wifiOnlyStoresModeTwo() {
        signIn();
        CloudAlbumSettingActivity activity = open();

        // Choosing wifi and then applying photo-on, video-off stores mode 2 and records false for
        // the last 3G-and-wifi choice; the true default proves the false was written.
        activity.wifiOption.performClick();
        activity.applyBackupSettings(true, false);

        assertEquals(2, Preferences.getInstance().getInt("CloudAlbumServiceMode", 0));
        assertFalse(Preferences.getInstance().getBoolean("CloudAlbumLastSelect3GAndWiFi", true));
    }
}
