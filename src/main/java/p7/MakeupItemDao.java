package p7;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

/**
 * The stored metadata of makeup items by id, under the name these callers import;
 * dao.MakeupItemMetadataDao reads the table.
 */
public final class MakeupItemDao {
    private MakeupItemDao() {
    }

    /** The item's metadata, or null when the database is missing or holds none for the id. */
    @Nullable
    public static MakeupItemMetadata get(@Nullable SQLiteDatabase db, long id) {
        return db == null ? null : dao.MakeupItemMetadataDao.query(db, id);
    }
}
