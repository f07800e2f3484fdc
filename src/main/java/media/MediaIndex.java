package media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

/** Finds the media store's photos by id, with the album they are in. */
public class MediaIndex {
    private final ContentResolver resolver;

    public MediaIndex(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /** The photo of that media id; null when the store has none. */
    public MediaItem findItem(long mediaId) {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(mediaId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new MediaItem(cursor.getLong(0), cursor.getLong(0), cursor.getLong(1));
            }
        }
        return null;
    }
}
