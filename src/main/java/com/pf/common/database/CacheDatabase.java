package com.pf.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The app's cache of server answers and other values by key, in a database of its own, so that
 * it can be cleared as a whole or by a key prefix (one service's entries).
 */
public final class CacheDatabase extends SQLiteOpenHelper {
    private static final String NAME = "cache.db";
    private static final int VERSION = 1;
    private static final String TABLE = "cache";

    private static volatile CacheDatabase instance;

    private CacheDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static CacheDatabase getInstance() {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    instance = new CacheDatabase(Globals.getAppContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Removes every entry. */
    public void clearAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    /** Removes the entries whose key starts with the prefix. */
    public void deleteByPrefix(String prefix) {
        String escaped = prefix.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        getWritableDatabase().delete(TABLE, "key LIKE ? ESCAPE '\\'", new String[]{escaped + "%"});
    }

}
