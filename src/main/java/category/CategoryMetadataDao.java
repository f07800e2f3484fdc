/*
 * The makeup categories kept in the app's database, one row per category id. The table is made
 * on first use.
 */
package category;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryMetadataDao {
    public static final String TABLE = "mk_category_metadata";

    private CategoryMetadataDao() {
    }

    /**
     * Every public method calls this first, so each one works on a database where the table was
     * never made; CREATE TABLE IF NOT EXISTS leaves an existing table and its rows as they are.
     */
    private static void ensureTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY, version INTEGER NOT NULL, changed INTEGER NOT NULL, json TEXT NOT NULL)");
    }

    /**
     * Gives null when no row has the id, and also when the stored json text no longer parses.
     */
    public static CategoryMetadata query(SQLiteDatabase db, long id) {
        ensureTable(db);
        try (Cursor c = db.query(TABLE, new String[]{"version", "changed", "json"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // The column indexes follow the projection above: 0 version, 1 changed, 2 json;
            // changed is stored as 1 or 0.
            return new CategoryMetadata(id, c.getLong(0), new JSONObject(c.getString(2)), c.getInt(1) != 0);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Writes the row under the id passed in, not category.getId().
     */
    public static void insert(SQLiteDatabase db, long id, CategoryMetadata category) {
        ensureTable(db);
        // CONFLICT_REPLACE swaps out a row with the same id, so inserting id 7 twice leaves one
        // row holding the second category.
        db.insertWithOnConflict(TABLE, null, row(id, category), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void update(SQLiteDatabase db, CategoryMetadata category) {
        ensureTable(db);
        // Only changes a row that already has the category's id; when there is none, nothing is
        // written.
        db.update(TABLE, row(category.getId(), category), "id = ?", new String[]{String.valueOf(category.getId())});
    }

    public static void deleteAll(SQLiteDatabase db) {
        ensureTable(db);
        db.delete(TABLE, null, null);
    }

    private static ContentValues row(long id, CategoryMetadata category) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        row.put("version", category.getVersion());
        row.put("changed", category.isChanged() ? 1 : 0);
        row.put("json", category.getJson().toString());
        return row;
    }
}
