/*
 * Holds the makeup items in one SQLite table keyed by guid with a JSON column; deleteAll creates
 * the table if it is absent and then empties it.
 */
package app.database.makeupitem;

import android.database.sqlite.SQLiteDatabase;

/** The stored makeup items. */
public final class MakeupItemDAO {
    static final String TABLE = "MakeupItem";

    private MakeupItemDAO() {
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (Guid TEXT PRIMARY KEY, Json TEXT)");
    }

    public static void deleteAll(SQLiteDatabase db) {
        createTable(db);
        db.delete(TABLE, null, null);
    }
}
