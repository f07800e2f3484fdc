/*
 * Keeps one JSON template for each pair of SKU guid and locale in a SQLite table. createTables
 * makes the table if it is absent, saveTemplate writes the row for a pair, and getTemplate reads
 * it back as a JSONObject. Both methods store and look up a null locale as the empty string, so
 * their keys match.
 */
package skumodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import org.json.JSONException;
import org.json.JSONObject;

/** The SKU JSON record that was in use before a SKU changed, one per SKU and locale. */
public final class SkuTemplateDao {
    static final String TABLE = "SkuTemplate";

    private SkuTemplateDao() {
    }

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (skuGuid TEXT NOT NULL, language TEXT NOT NULL, "
                + "template TEXT NOT NULL, PRIMARY KEY (skuGuid, language))");
    }

    @Nullable
    public static JSONObject getTemplate(SQLiteDatabase db, String guid, String locale) {
        try (Cursor cursor = db.query(TABLE, new String[]{"template"}, "skuGuid = ? AND language = ?",
                new String[]{guid, locale == null ? "" : locale}, null, null, null)) {
            // Returns null when no row matches or when the stored text doesn't parse as JSON.
            // Try-with-resources closes the cursor in both cases.
            return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveTemplate(SQLiteDatabase db, SkuMetadata metadata, String locale, JSONObject template) {
        ContentValues values = new ContentValues();
        values.put("skuGuid", metadata.getGuid());
        values.put("language", locale == null ? "" : locale);
        values.put("template", template.toString());
        // The primary key is (skuGuid, language), so with CONFLICT_REPLACE a second save for the
        // same pair replaces the earlier template instead of failing.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
