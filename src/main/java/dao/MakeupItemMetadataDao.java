/*
 * The stored metadata of makeup items: one row per item id holding the JSON that the server sent
 * for it, in the table MakeupItemMetadata of the app's database.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class MakeupItemMetadataDao {
    public static final String TABLE = "MakeupItemMetadata";
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY, json TEXT NOT NULL)";

    private MakeupItemMetadataDao() {
    }

    /** The item's metadata, or null when no row (or no readable row) is stored for it. */
    @Nullable
    public static MakeupItemMetadata query(SQLiteDatabase db, long id) {
        try (Cursor cursor = db.query(TABLE, new String[]{"json"}, "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new MakeupItemMetadata(new JSONObject(cursor.getString(0)));
        } catch (JSONException | ParseException e) {
            Log.error("MakeupItemMetadataDao", "query id=" + id, e);
            return null;
        }
    }

    /** Stores the item's metadata under its id, replacing a row that the id has. */
    public static void upsert(SQLiteDatabase db, long id, MakeupItemMetadata metadata) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("json", metadata.json.toString());
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void clear(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }
}
