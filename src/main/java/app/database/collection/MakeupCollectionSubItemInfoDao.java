/*
 * Holds the items of the makeup collections in one SQLite table of collection id, item guid and
 * JSON, with no key, so a pair may repeat; deleteAll creates the table if it is absent and then
 * empties it.
 */
package app.database.collection;

import android.database.sqlite.SQLiteDatabase;

/** The stored items of the makeup collections. */
public final class MakeupCollectionSubItemInfoDao {
    static final String TABLE = "MakeupCollectionSubItemInfo";

    private MakeupCollectionSubItemInfoDao() {
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (CollectionId TEXT, ItemGuid TEXT, Json TEXT)");
    }

    public static void deleteAll(SQLiteDatabase db) {
        createTable(db);
        db.delete(TABLE, null, null);
    }
}
