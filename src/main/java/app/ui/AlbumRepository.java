package app.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.helpers.SampleManager;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LibraryPickerActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.FileInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.AlbumData;

/**
 * The photo library as Android's media store holds it: albums are the store's buckets, newest
 * photo first, and the newest photo of a bucket is its cover.
 */
public final class AlbumRepository {
    /** Newest first; the id breaks ties between photos taken at the same moment. */
    public static final String DEFAULT_ORDER = MediaStore.MediaColumns.DATE_ADDED + " DESC, " + MediaStore.MediaColumns._ID + " DESC";

    private static final AlbumRepository INSTANCE = new AlbumRepository();

    private AlbumRepository() {
    }

    public static AlbumRepository getInstance() {
        return INSTANCE;
    }

    private static ContentResolver resolver() {
        return Globals.getInstance().getContentResolver();
    }

    private static Uri contentUri(LibraryPickerActivity.QueryType type) {
        return type == LibraryPickerActivity.QueryType.VIDEO
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /** The albums for the picker, which adds the sample album itself: the store's sample bucket is left out. */
    public List<AlbumData> getAlbums(boolean hideSampleAlbum, LibraryPickerActivity.QueryType type) {
        return queryAlbums(hideSampleAlbum, type);
    }

    /** Reads the buckets from the media store, newest first; a list that the caller may change. */
    public List<AlbumData> queryAlbums(boolean hideSampleAlbum, LibraryPickerActivity.QueryType type) {
        Map<Long, long[]> counts = new LinkedHashMap<>();
        Map<Long, String> names = new LinkedHashMap<>();
        Map<Long, FileInfo> covers = new LinkedHashMap<>();
        Map<Long, String> paths = new LinkedHashMap<>();
        String[] projection = {
                MediaStore.MediaColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = resolver().query(contentUri(type), projection, null, null, DEFAULT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                long bucketId = cursor.getLong(1);
                long[] count = counts.get(bucketId);
                if (count == null) {
                    String path = cursor.getString(3);
                    counts.put(bucketId, new long[]{0, cursor.getLong(4)});
                    names.put(bucketId, cursor.getString(2));
                    covers.put(bucketId, new FileInfo(cursor.getLong(0), path));
                    paths.put(bucketId, path == null ? null : parentOf(path));
                    count = counts.get(bucketId);
                }
                count[0]++;
            }
        }
        List<AlbumData> albums = new ArrayList<>();
        for (Map.Entry<Long, long[]> e : counts.entrySet()) {
            long id = e.getKey();
            if (hideSampleAlbum && SampleManager.SAMPLE_ALBUM_NAME.equalsIgnoreCase(names.get(id))) {
                continue;
            }
            albums.add(new AlbumData(id, names.get(id), (int) e.getValue()[0], covers.get(id), e.getValue()[1],
                    paths.get(id), e.getValue()[1], false));
        }
        return albums;
    }

    private static String parentOf(String path) {
        int slash = path.lastIndexOf('/');
        return slash > 0 ? path.substring(0, slash) : path;
    }

    /** The album of that id, or null when the media store has none. */
    public AlbumData getAlbum(long albumId) {
        for (AlbumData album : queryAlbums(false, LibraryPickerActivity.QueryType.PHOTO)) {
            if (album.getId() == albumId) {
                return album;
            }
        }
        return null;
    }

    /** The files of one album, newest first. */
    public FileInfo[] queryFiles(long albumId, LibraryPickerActivity.QueryType type) {
        List<FileInfo> files = new ArrayList<>();
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        try (Cursor cursor = resolver().query(contentUri(type), projection,
                MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[]{String.valueOf(albumId)}, DEFAULT_ORDER)) {
            while (cursor != null && cursor.moveToNext()) {
                files.add(new FileInfo(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return files.toArray(new FileInfo[0]);
    }

    /** The file path of a media-store photo, or null when there is none of that id. */
    public String getPath(long mediaId) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(mediaId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /** The media id of a content URI of the store, or of a file URI by its path; null if unknown. */
    public Long getMediaId(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                return ContentUris.parseId(uri);
            } catch (RuntimeException e) {
                return null;
            }
        }
        String[] projection = {MediaStore.MediaColumns._ID};
        try (Cursor cursor = resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.MediaColumns.DATA + "=?", new String[]{uri.getPath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return null;
    }

    /** The library's file ids are the media store's ids. */
    public long toMediaId(long fileId) {
        return fileId;
    }

    /** The media store's photos by id. */
    public static media.MediaIndex getMediaIndex() {
        return new media.MediaIndex(resolver());
    }

    /** The media store's albums by id. */
    public static media.AlbumIndex getAlbumIndex() {
        return new media.AlbumIndex(resolver());
    }

    // Photos by file path.

    /** The media store's photos by id, as the editor reads them. */
    public static album.AlbumStore getAlbumStore() {
        return new album.AlbumStore(resolver());
    }

    /** The media store's photos by the path of their file (their guid). */
    public static GuidIndex getGuidIndex() {
        return new GuidIndex();
    }

    public static final class GuidIndex {
        GuidIndex() {
        }

        /** The media id of the photo whose file is at the path; null when the store has none. */
        @androidx.annotation.Nullable
        public Long findId(String path) {
            return getInstance().getMediaId(Uri.fromFile(new java.io.File(path)));
        }

        /** The photo of the id; null when the store has none. */
        @androidx.annotation.Nullable
        public media.MediaItem find(long mediaId) {
            return getMediaIndex().findItem(mediaId);
        }
    }
}
