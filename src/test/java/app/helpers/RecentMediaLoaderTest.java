/*
 * Two parts of the result page's recent media handling are checked. RecentMediaLoader must list
 * nothing without the storage permission. The static helpers must also tell the cloud album's own
 * downloads and videos apart from other media. The album check works on file names with a
 * date-time pattern and on paths under the app's cache directory.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.LinearLayout;

import com.torletro.beautycircle.service.CloudAlbumService;
import com.torletro.beautycircle.utility.MediaTypeUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The result page's recent media: nothing without the storage permission; the album's own downloads are told apart. */
@RunWith(RobolectricTestRunner.class)
public class RecentMediaLoaderTest {

    @Test
    public void nothingIsListedWithoutTheStoragePermission() {
        // The permission is not granted here, so loadRecentPhotos must leave the row without
        // children.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(activity);
        new RecentMediaLoader().loadRecentPhotos(activity, row);
        assertEquals(0, row.getChildCount());
    }

    @Test
    public void albumDownloadsAndVideosAreRecognised() {
        // A name made of dashed date-time fields with milliseconds matches; a camera-style name
        // does not.
        assertTrue(CloudAlbumService.isCloudAlbumFileName("2024-05-01-10-20-30-123.jpg"));
        assertFalse(CloudAlbumService.isCloudAlbumFileName("IMG_0001.jpg"));
        String cache = Globals.getAppContext().getCacheDir().getAbsolutePath();
        // Any path under the app's cache directory counts as an album file, while a shared
        // pictures path does not.
        assertTrue(CloudAlbumService.isCloudAlbumPath(cache + "/a.jpg"));
        assertFalse(CloudAlbumService.isCloudAlbumPath("/sdcard/Pictures/a.jpg"));

        // Here only the file's extension differs, .mp4 against .jpg.
        assertTrue(MediaTypeUtils.isVideo(Uri.fromFile(new File("/sdcard/Pictures/clip.mp4"))));
        assertFalse(MediaTypeUtils.isVideo(Uri.fromFile(new File("/sdcard/Pictures/photo.jpg"))));
    }
}
