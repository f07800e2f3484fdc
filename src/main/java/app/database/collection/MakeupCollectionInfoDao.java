/*
 * Holds the makeup collections in one SQLite table keyed by collection id with a JSON column;
 * deleteAll creates the table if it is absent and then removes every row.
 */
package app.database.collection;

import android.database.sqlite.SQLiteDatabase;

/** The stored makeup collections. */
public final class MakeupCollectionInfoDao {
    static final String TABLE = "MakeupCollectionInfo";

    private MakeupCollectionInfoDao() {
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (CollectionId TEXT PRIMARY KEY, Json TEXT)");
    }

    public static void deleteAll(SQLiteDatabase db) {
        createTable(db);
        db.delete(TABLE, null, null);
    }
}
