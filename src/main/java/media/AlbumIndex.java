package media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

/** Finds the albums (buckets) of the media store's photos. */
public class AlbumIndex {
    private final ContentResolver resolver;

    public AlbumIndex(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /** The album of that id, with the folder of its photos; null when the store has none. */
    public AlbumInfo findAlbum(long albumId) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[]{String.valueOf(albumId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(0);
                int slash = data == null ? -1 : data.lastIndexOf('/');
                return new AlbumInfo(albumId, slash > 0 ? data.substring(0, slash) : "");
            }
        }
        return null;
    }
}
