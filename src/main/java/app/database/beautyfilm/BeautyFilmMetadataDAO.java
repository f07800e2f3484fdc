/*
 * Keeps the beauty films in one SQLite table keyed by film id, each row holding its category id
 * and JSON text; deleteAll creates the table first, so it also works on a database that never had
 * it.
 */
package app.database.beautyfilm;

import android.database.sqlite.SQLiteDatabase;

/** The stored beauty films, by category. */
public final class BeautyFilmMetadataDAO {
    static final String TABLE = "BeautyFilmMetadata";

    private BeautyFilmMetadataDAO() {
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (FilmId INTEGER PRIMARY KEY, CategoryId INTEGER, Json TEXT)");
    }

    /** Deletes the films of one category. */
    public static void deleteAll(SQLiteDatabase db, long categoryId) {
        createTable(db);
        // The category id is bound as a string argument, and a category with no rows deletes
        // nothing.
        db.delete(TABLE, "CategoryId=?", new String[]{String.valueOf(categoryId)});
    }
}
