/*
 * Reads and clears the beauty-film categories kept in one SQLite table of id, version and JSON
 * text. Both public calls run createTable first, so they work on a database where the table was
 * never made. getAll turns each row into a CategoryMetadata, and deleteAll empties the whole
 * table.
 */
package app.database.beautyfilm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The stored beauty-film categories. */
public final class CategoryMetadataDAO {
    static final String TABLE = "BeautyFilmCategoryMetadata";

    private CategoryMetadataDAO() {
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (CategoryId INTEGER PRIMARY KEY, Version INTEGER, Json TEXT)");
    }

    public static Collection<CategoryMetadata> getAll(SQLiteDatabase db) {
        createTable(db);
        List<CategoryMetadata> list = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{"CategoryId", "Version", "Json"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                JSONObject json;
                try {
                    // A row whose Json column fails to parse still yields a category with an empty
                    // JSON object, so one bad row does not drop the rest of the list.
                    json = new JSONObject(cursor.getString(2));
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                list.add(new CategoryMetadata(cursor.getLong(0), cursor.getLong(1), json));
            }
        }
        return list;
    }

    public static void deleteAll(SQLiteDatabase db) {
        createTable(db);
        db.delete(TABLE, null, null);
    }
}
