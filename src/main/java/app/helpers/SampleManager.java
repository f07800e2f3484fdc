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

    /** Whether the photo is one of the sample album's. */
    public static boolean isValid(media.MediaItem item) {
        long sampleAlbum = getSampleAlbumId();
        return sampleAlbum != -1L && item.getAlbumId() == sampleAlbum;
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

    // The sample photos' download.

    /** Told how the download of the sample photos goes. */
    public interface DownloadListener {
        void onComplete();

        /** The share of the photos done so far, 0 to 100. */
        void onProgress(int percent);

        /** The number of photos done so far. */
        void onItemProgress(int count);

        void onError(String message);

        void onCancel();
    }

    private static final java.util.concurrent.ExecutorService EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    private static java.util.concurrent.Future<?> initFuture;

    private static File sampleFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAMPLE_ALBUM_NAME);
    }

    /** Makes the sample folder and reads the sample album, once, off the main thread. */
    public static synchronized java.util.concurrent.Future<?> getInitFuture() {
        if (initFuture == null) {
            initFuture = EXECUTOR.submit(() -> {
                initSampleAlbum();
                updateSampleAlbum();
            });
        }
        return initFuture;
    }

    /** True while the sample folder holds no photo. */
    public static boolean needsDownload() {
        String[] names = sampleFolder().list();
        return names == null || names.length == 0;
    }

    /**
     * Asks the content server for the sample photos' addresses ("photos" of the result) and downloads
     * them into the sample folder, off the main thread; the media store is told of each file. A failed
     * call or download ends in onError, with the files of this download removed.
     */
    public static void download(final DownloadListener listener) {
        EXECUTOR.execute(() -> {
            java.util.List<File> done = new java.util.ArrayList<>();
            try {
                com.pf.common.utility.HttpRequest request = new com.pf.common.utility.HttpRequest(
                        com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getSamplePhotosUrl());
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.addCommonParams(request);
                app.network.response.ApiResponse response = new app.network.response.ApiResponse(request.send());
                if (response.status != com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.ResponseStatus.OK) {
                    throw new java.io.IOException("sample photos: status " + response.status);
                }
                org.json.JSONArray photos = response.body.optJSONArray("photos");
                int count = photos == null ? 0 : photos.length();
                for (int i = 0; i < count; i++) {
                    java.net.URI source = java.net.URI.create(photos.getString(i));
                    String name = new File(source.getPath()).getName();
                    File target = new File(sampleFolder(), (i + 1) + "_" + (name.isEmpty() ? "sample.jpg" : name));
                    new com.pf.common.network.DownloadRequest.Builder().url(source).file(target).build().blockingGet();
                    done.add(target);
                    listener.onItemProgress(i + 1);
                    listener.onProgress((i + 1) * 100 / count);
                }
                String[] paths = new String[done.size()];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = done.get(i).getAbsolutePath();
                }
                android.media.MediaScannerConnection.scanFile(
                        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext(), paths, null, null);
                listener.onComplete();
            } catch (Exception e) {
                for (File file : done) {
                    file.delete();
                }
                listener.onError(String.valueOf(e.getMessage()));
            }
        });
    }

    /** Forgets the sample album that was found; the next updateSampleAlbum looks for it again. */
    public static void clear() {
        sampleAlbum = null;
    }
}
