/*
 * Tests the video import picker under Robolectric. A fake media provider serves three videos in
 * two albums, and once storage permission is granted the activity loads them on its own schedule,
 * which the tests await by polling while idling the main looper. Navigation moves between a grid
 * fragment for one album and an album-list fragment through handleBack and item clicks. Both share
 * the activity's fragment field and title view. Picking a video finishes the activity with the
 * item as a serializable extra. Without the provider an alert appears instead, and a denied or
 * interrupted permission request ends in a toast with nothing loaded.
 */
package com.torletro.you.pages.photoimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import media.VideoGridFragment;
import permission.PermissionHelper2;

/** The video import picker: load after the storage permission, grid, album list, empty and denied paths. */
@RunWith(RobolectricTestRunner.class)
public class VideoImportActivityTest {

    /** The media store of the device: three videos in two albums. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Each row is added as-is in the caller's projection order, so the activity's projection
         * must have six columns or MatrixCursor rejects the row. The selection text itself is
         * ignored.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {
                    {1L, "/v/a1.mp4", "a1.mp4", 10L, "Camera", 61000L},
                    {2L, "/v/b1.mp4", "b1.mp4", 20L, "Downloads", 5000L},
                    {3L, "/v/a2.mp4", "a2.mp4", 10L, "Camera", 7000L},
            };
            for (Object[] row : rows) {
                // A non-null argument keeps only rows whose fourth value matches its first element
                // as text; for example, "10" yields a1 and a2, the two Camera videos.
                if (selectionArgs == null || String.valueOf(row[3]).equals(selectionArgs[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The other provider operations do nothing; only query is exercised.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Polls up to 1000 times, 20 ms apart (about 20 s), idling the main looper each round so work
     * posted back from loading runs. The final assert turns a timeout into a test failure instead
     * of a hang.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void picksAVideoThroughGridAndAlbums() throws Exception {
        // Registers the fake provider under the authority "media", the authority of the platform
        // media store URIs, so the activity's queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        grantStorage();
        VideoImportActivity activity = Robolectric.buildActivity(VideoImportActivity.class).setup().get();
        waitFor(() -> activity.fragment != null);

        // The first video's album opens first.
        assertTrue(activity.fragment instanceof VideoGridFragment);
        TextView title = activity.findViewById(R.id.txt_title);
        // a1 is the first row, so its album Camera opens, while videos holds all three rows rather
        // than just that album's.
        assertEquals("Camera", title.getText().toString());
        assertEquals(3, activity.videos.size());

        // Back goes to the album list: one row per album, with its count.
        activity.handleBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.fragment instanceof AlbumListFragment);
        assertEquals("Albums", title.getText().toString());
        ListView albums = (ListView) activity.fragment.getView();
        assertEquals(2, albums.getAdapter().getCount());
        // Camera is listed first and counts its two videos, a1 and a2.
        assertEquals("Camera (2)", albums.getAdapter().getItem(0));

        // Position 1 is the Downloads row.
        albums.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloads", title.getText().toString());

        // Picking a video returns it.
        Fragment grid = activity.fragment;
        android.widget.GridView gridView = (android.widget.GridView) grid.getView();
        // The grid fills later from a query filtered on the fourth column, which leaves b1 as the
        // only Downloads video.
        waitFor(() -> gridView.getAdapter().getCount() == 1);
        gridView.performItemClick(null, 0, 2);
        // Clicking the only cell sets RESULT_OK with that video as the result and finishes the
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VideoItem picked = (VideoItem) shadowOf(activity).getResultIntent().getSerializableExtra("import_video");
        assertEquals("/v/b1.mp4", picked.getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noVideosShowsAMessageThatClosesTheScreen() throws Exception {
        grantStorage();
        VideoImportActivity activity = Robolectric.buildActivity(VideoImportActivity.class).setup().get();
        // No provider is registered here, so no videos load and the activity shows an alert; its
        // positive button closes the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStorageTellsTheUserAndLoadsNothing() {
        // No permission is granted, so setup leaves a request fragment in the fragment manager,
        // tagged with the helper's class name.
        ActivityController<VideoImportActivity> controller = Robolectric.buildActivity(VideoImportActivity.class).setup();
        VideoImportActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment request = activity.getSupportFragmentManager().findFragmentByTag("permission.PermissionHelper2");
        assertNotNull(request);
        // Delivering a denied result directly to that fragment drives the denial path: a
        // storage-failure toast, and videos left null rather than empty.
        request.onRequestPermissionsResult(0x2b1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.u_permission_storage_fail_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.videos);
    }

    @Test
    public void interruptedStorageRequestCountsAsDenied() {
        VideoImportActivity activity = Robolectric.buildActivity(VideoImportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment request = activity.getSupportFragmentManager().findFragmentByTag("permission.PermissionHelper2");
        assertNotNull(request);
        // Empty permission and result arrays, which the platform delivers when a request is
        // interrupted, get the same toast as a denial.
        request.onRequestPermissionsResult(0x2b1, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.u_permission_storage_fail_toast), ShadowToast.getTextOfLatestToast());
    }
}
