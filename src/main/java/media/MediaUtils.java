package media;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import java.io.File;

import app.ui.AlbumRepository;

/** Media-store look-ups of the photo picker. */
public final class MediaUtils {
    private MediaUtils() {
    }

    /** True when the store still has the photo and its file is on the storage. */
    public static boolean isAvailable(Context context, long fileId) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.MediaColumns._ID + "=?", new String[]{String.valueOf(fileId)}, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getString(0) != null
                    && new File(cursor.getString(0)).exists();
        }
    }

    /** The editor's item for a store photo, or null when the store has no such photo. */
    public static MediaItem getMediaItem(long fileId) {
        if (AlbumRepository.getInstance().getPath(fileId) == null) {
            return null;
        }
        return new MediaItem(fileId, AlbumRepository.getInstance().toMediaId(fileId));
    }

    /** Runs the work in one transaction of the database: all of it is kept, or none when it throws. */
    public static void runWithDatabase(SQLiteDatabase db, Runnable work) {
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
