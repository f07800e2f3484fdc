package album;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

/**
 * The photos of Android's media store, looked up by id.
 */
public class AlbumStore {
    private final ContentResolver resolver;

    public AlbumStore(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /** The image id of the store's photo of this id (the store's ids are its image ids); -1 when it has none. */
    public long getImageId(long mediaId) {
        MediaItem item = getItem(mediaId);
        return item == null ? -1L : item.getImageId();
    }

    /** The photo with this id, with the album (bucket) it is in; null when the store has none. */
    @Nullable
    public MediaItem getItem(long imageId) {
        if (imageId < 0) {
            return null;
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID},
                null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return new MediaItem(cursor.getLong(0), imageId, cursor.getLong(1));
        }
    }
}
