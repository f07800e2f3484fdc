/*
 * The looks of the app's database: table Looks (one row per look: name, thumbnail path, source and
 * kept flag) and table FavoriteLooks (the guids the user marked favourite in the makeup camera, in
 * the order they were added).
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.List;

public final class LookDao {
    public static final String TABLE = "Looks";
    public static final String FAVORITE_TABLE = "FavoriteLooks";
    public static final String GUID = "guid";
    public static final String NAME = "name";
    public static final String THUMBNAIL = "thumbnail";
    public static final String SOURCE_TYPE = "sourceType";
    public static final String KEPT = "kept";
    public static final String POSITION = "position";

    private LookDao() {
    }

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + GUID + " TEXT PRIMARY KEY, " + NAME + " TEXT, "
                + THUMBNAIL + " TEXT, " + SOURCE_TYPE + " TEXT NOT NULL, " + KEPT + " INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + FAVORITE_TABLE + " (" + GUID + " TEXT PRIMARY KEY, "
                + POSITION + " INTEGER NOT NULL)");
    }

    /** The stored look, or null. */
    @Nullable
    public static YMKPrimitiveData.PrimitiveLookData query(SQLiteDatabase db, String guid) {
        try (Cursor cursor = db.query(TABLE, new String[]{NAME, THUMBNAIL, SOURCE_TYPE, KEPT}, GUID + " = ?",
                new String[]{guid}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new YMKPrimitiveData.PrimitiveLookData(guid, cursor.getString(0), cursor.getString(1),
                    YMKPrimitiveData.SourceType.valueOf(cursor.getString(2)), cursor.getInt(3) != 0);
        }
    }

    public static void updateKept(SQLiteDatabase db, String guid, boolean kept) {
        ContentValues values = new ContentValues();
        values.put(KEPT, kept ? 1 : 0);
        db.update(TABLE, values, GUID + " = ?", new String[]{guid});
    }

    public static boolean isFavorite(SQLiteDatabase db, String guid) {
        try (Cursor cursor = db.query(FAVORITE_TABLE, new String[]{GUID}, GUID + " = ?", new String[]{guid},
                null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /** Stores the look (a look with its guid is replaced). */
    public static void insert(SQLiteDatabase db, YMKPrimitiveData.PrimitiveLookData look) {
        ContentValues values = new ContentValues();
        values.put(GUID, look.getGuid());
        values.put(NAME, look.getName());
        values.put(THUMBNAIL, look.getThumbnailPath());
        values.put(SOURCE_TYPE, look.getSourceType().name());
        values.put(KEPT, look.isKept() ? 1 : 0);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Adds the look to the favourites, after those already there. */
    public static void addFavorite(SQLiteDatabase db, String guid) {
        ContentValues values = new ContentValues();
        values.put(GUID, guid);
        values.put(POSITION, System.currentTimeMillis());
        db.insertWithOnConflict(FAVORITE_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Whether the look was among the favourites. */
    public static boolean removeFavorite(SQLiteDatabase db, String guid) {
        return db.delete(FAVORITE_TABLE, GUID + " = ?", new String[]{guid}) > 0;
    }

    /** The favourite guids, oldest first. */
    public static List<String> queryFavoriteGuids(SQLiteDatabase db) {
        List<String> guids = new ArrayList<>();
        try (Cursor cursor = db.query(FAVORITE_TABLE, new String[]{GUID}, null, null, null, null, POSITION)) {
            while (cursor.moveToNext()) {
                guids.add(cursor.getString(0));
            }
        }
        return guids;
    }

    /** The guids of the stored looks, in the order they were stored. */
    public static List<String> queryGuids(SQLiteDatabase db) {
        List<String> guids = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{GUID}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                guids.add(cursor.getString(0));
            }
        }
        return guids;
    }

    /** Removes the stored look (and its favourite mark); whether a look was stored under the guid. */
    public static boolean delete(SQLiteDatabase db, String guid) {
        db.delete(FAVORITE_TABLE, GUID + " = ?", new String[]{guid});
        return db.delete(TABLE, GUID + " = ?", new String[]{guid}) > 0;
    }

    public static void updateName(SQLiteDatabase db, String guid, String name) {
        ContentValues values = new ContentValues();
        values.put(NAME, name);
        db.update(TABLE, values, GUID + " = ?", new String[]{guid});
    }
}
