package z7;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

/**
 * The table LookRelation of the app's database: for each downloaded look guid, the id of its
 * makeup-item metadata.
 */
public final class LookRelationDao {
    public static final String TABLE = "LookRelation";
    public static final String LOOK_GUID = "lookGuid";
    public static final String METADATA_ID = "metadataId";

    private LookRelationDao() {
    }

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + LOOK_GUID + " TEXT PRIMARY KEY, "
                + METADATA_ID + " INTEGER NOT NULL)");
    }

    /** The relation of the look, or null when the database is missing or holds none for it. */
    @Nullable
    public static LookRelation get(@Nullable SQLiteDatabase db, String lookGuid) {
        if (db == null) {
            return null;
        }
        try (Cursor cursor = db.query(TABLE, new String[]{METADATA_ID}, LOOK_GUID + " = ?",
                new String[]{lookGuid}, null, null, null)) {
            return cursor.moveToFirst() ? new LookRelation(lookGuid, cursor.getLong(0)) : null;
        }
    }
}
