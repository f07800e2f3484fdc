/*
 * Reads videos from the media store's external video table and turns each row into a VideoItem.
 * queryVideos and queryAlbum append to a list the caller owns, newest first by date added, and
 * resolveVideo reads a single row for a content URI. Every query uses the same projection, and
 * read depends on its column order. getUri and getThumbnail go the other way, from a video's id
 * back to its content URI or its mini thumbnail.
 */
package media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.torletro.you.pages.photoimport.VideoItem;

import java.util.List;

/**
 * Reads the device's videos from the media store, newest first.
 */
public class VideoLoader {
    /**
     * The order of these columns matters: read takes them by index 0 to 5, so a reorder here must
     * be matched there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
    };

    private final ContentResolver resolver;

    public VideoLoader(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Adds every video of the media store to the list.
     */
    public void queryVideos(List<VideoItem> videos) {
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            // A null cursor adds nothing; rows are appended, so anything already in the list stays
            // ahead of them.
            while (cursor != null && cursor.moveToNext()) {
                videos.add(read(cursor));
            }
        }
    }

    /**
     * The videos of one album.
     */
    public void queryAlbum(long albumId, List<VideoItem> videos) {
        // The album id is passed as a bound argument and matched against the bucket id, so only
        // that album's videos are returned.
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(albumId)},
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                videos.add(read(cursor));
            }
        }
    }

    /**
     * The video that a content URI names, or null when the media store does not know it.
     */
    @Nullable
    public VideoItem resolveVideo(Uri uri) {
        try (Cursor cursor = resolver.query(uri, PROJECTION, null, null, null)) {
            // Only the first row is read, and a null or empty cursor yields null.
            return cursor != null && cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    @Nullable
    public Bitmap getThumbnail(long videoId) {
        // Asks for the platform's MINI_KIND thumbnail; the result can be null.
        return MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
    }

    public static Uri getUri(VideoItem item) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.getId());
    }

    /**
     * Maps the row by position to id, path, display name, bucket id, bucket name and duration.
     */
    private static VideoItem read(Cursor cursor) {
        return new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                cursor.getLong(3), cursor.getString(4), cursor.getLong(5));
    }
}
