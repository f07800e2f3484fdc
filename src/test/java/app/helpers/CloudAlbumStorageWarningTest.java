/*
 * Checks that constructing CloudAlbumStorageWarning shows the storage-full toast only when backup
 * is enabled and the storage_full flag is set in the cloud_album preferences. After each
 * construction the main looper is idled, so any toast it posts is shown before the assertion.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Looper;

import com.torletro.beautycircle.service.CloudAlbumService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The warning that cloud backup has stopped because the album's storage is full. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumStorageWarningTest {

    private static void storageFull() {
        // commit writes the flag synchronously, before the warning reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloud_album", Context.MODE_PRIVATE)
                .edit().putBoolean("storage_full", true).commit();
    }

    @Test
    public void warnsOnlyWhenBackupIsOnAndTheStorageIsFull() {
        storageFull();
        new CloudAlbumStorageWarning();
        shadowOf(Looper.getMainLooper()).idle();
        // With the storage full but backup not enabled, no toast appears at all.
        assertNull("backup is off", ShadowToast.getLatestToast());

        CloudAlbumService.setBackupEnabled(true);
        new CloudAlbumStorageWarning();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cloud album storage is full. Backup paused.", ShadowToast.getTextOfLatestToast());
    }
}
