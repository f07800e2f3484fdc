/*
 * The app's SQLite storage of named number maps (such as the makeup category versions): each
 * map is the set of rows of its name, replaced as a whole when it is put.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.HashMap;
import java.util.Map;

public final class StorageManager {
    public static final String DATABASE_NAME = "storage.db";
    private static StorageManager instance;

    private final Database database;

    private StorageManager(Context context) {
        database = new Database(context);
    }

    /**
     * Builds a new singleton whenever Globals.getContext() returns a different object from the
     * context the current helper was made with, so the helper always belongs to the current
     * context. The method is synchronized so that two callers don't each create one.
     */
    public static synchronized StorageManager getInstance() {
        Context context = Globals.getContext();
        if (instance == null || instance.database.context != context) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    public Database getDatabase() {
        return database;
    }

    public static final class Database extends SQLiteOpenHelper {
        final Context context;

        Database(Context context) {
            // The schema version is 1. onUpgrade is empty, so raising this number would leave the
            // existing table unchanged.
            super(context, DATABASE_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The composite key allows one value per key within each map name; map_value may be
            // null.
            db.execSQL("CREATE TABLE number_map (map_name TEXT NOT NULL, map_key INTEGER NOT NULL, map_value INTEGER, PRIMARY KEY (map_name, map_key))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Replaces the named map as a whole: it deletes that name's rows, then inserts one row per
         * entry, all inside one transaction. If any step fails, the previous rows remain. An empty
         * map just clears the name.
         */
        public void putMap(String name, Map<Long, Long> map) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("number_map", "map_name = ?", new String[]{name});
                for (Map.Entry<Long, Long> entry : map.entrySet()) {
                    ContentValues row = new ContentValues();
                    row.put("map_name", name);
                    row.put("map_key", entry.getKey());
                    row.put("map_value", entry.getValue());
                    db.insert("number_map", null, row);
                }
                // Without this call, endTransaction rolls back both the delete and the inserts.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * A name that has no rows gives an empty HashMap, never null.
         */
        public Map<Long, Long> getMap(String name) {
            Map<Long, Long> map = new HashMap<>();
            try (Cursor c = getReadableDatabase().query("number_map", new String[]{"map_key", "map_value"}, "map_name = ?", new String[]{name}, null, null, null)) {
                while (c.moveToNext()) {
                    map.put(c.getLong(0), c.getLong(1));
                }
            }
            return map;
        }
    }
}
