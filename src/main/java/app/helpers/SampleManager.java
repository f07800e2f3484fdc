package app.helpers;

import android.os.Environment;

import java.io.File;

import app.ui.AlbumRepository;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import media.AlbumData;

/**
 * The sample album: the media-store album of the downloaded sample photos, found by its name.
 * updateSampleAlbum reads it again from the store.
 */
public final class SampleManager {
    public static final String SAMPLE_ALBUM_NAME = "Virtual Face Makeover Sample";

    private static volatile AlbumData sampleAlbum;

    private SampleManager() {
    }

    public static String getSampleFolderName() {
        return SAMPLE_ALBUM_NAME;
    }

    /** Makes the folder that the samples are downloaded into. */
    public static void initSampleAlbum() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAMPLE_ALBUM_NAME);
        if (!folder.exists() && !folder.mkdirs()) {
            Logger2.error("SampleManager", "cannot create " + folder, null);
        }
    }

    public static void updateSampleAlbum() {
        AlbumData found = null;
        for (AlbumData album : AlbumRepository.getInstance().queryAlbums(false, LibraryPickerActivity.QueryType.PHOTO)) {
            if (SAMPLE_ALBUM_NAME.equalsIgnoreCase(album.getName())) {
                found = album;
                break;
            }
        }
        sampleAlbum = found;
    }

    public static boolean isSampleAlbumEmpty() {
        return getSampleCount() == 0;
    }

    public static int getSampleCount() {
        AlbumData album = sampleAlbum;
        return album == null ? 0 : album.getCount();
    }

    public static long getSampleAlbumId() {
        AlbumData album = sampleAlbum;
        return album == null ? -1L : album.getId();
    }

    /** The file id of the sample album's cover, -1 when there is no sample. */
    public static long getSampleCover() {
        AlbumData album = sampleAlbum;
        return album == null || album.getCover() == null ? -1L : album.getCover().getFileId();
    }
}
