/*
 * The local table of makeup patterns: each pattern's guid, the feature it belongs to, its picture,
 * whether it can be used now and its place in the feature's list.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PatternDao {
    public static final String TABLE = "Pattern";
    public static final String GUID = "guid";
    public static final String FEATURE = "feature";
    public static final String THUMBNAIL = "thumbnail";
    public static final String AVAILABLE = "available";
    public static final String SORT_ORDER = "sort_order";
    /** The pattern's name as the name lookup gives it; "" when it has none. */
    public static final String LABEL = "label";

    private PatternDao() {
    }

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + GUID + " TEXT PRIMARY KEY, " + FEATURE + " TEXT NOT NULL, "
                + THUMBNAIL + " TEXT NOT NULL, " + AVAILABLE + " INTEGER NOT NULL, " + SORT_ORDER + " INTEGER NOT NULL, "
                + LABEL + " TEXT NOT NULL DEFAULT '')");
    }

    /** Stores (or replaces) a pattern of a feature. */
    @WorkerThread
    public static void insert(@NonNull SQLiteDatabase db, @NonNull String feature, @NonNull String guid, @NonNull String thumbnail,
                              boolean available, int sortOrder) {
        insert(db, feature, guid, thumbnail, available, sortOrder, "");
    }

    /** Stores (or replaces) a pattern of a feature, with its looked-up name. */
    @WorkerThread
    public static void insert(@NonNull SQLiteDatabase db, @NonNull String feature, @NonNull String guid, @NonNull String thumbnail,
                              boolean available, int sortOrder, @NonNull String label) {
        final ContentValues values = new ContentValues();
        values.put(LABEL, label);
        values.put(GUID, guid);
        values.put(FEATURE, feature);
        values.put(THUMBNAIL, thumbnail);
        values.put(AVAILABLE, available ? 1 : 0);
        values.put(SORT_ORDER, sortOrder);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The guids of a feature's patterns in list order; none when the database could not be opened. */
    @WorkerThread
    public static List<String> queryGuids(@Nullable SQLiteDatabase db, @NonNull String feature) {
        if (db == null) {
            return Collections.emptyList();
        }
        final List<String> guids = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, new String[]{GUID}, FEATURE + " = ?", new String[]{feature},
                null, null, SORT_ORDER + ", rowid")) {
            while (cursor.moveToNext()) {
                guids.add(cursor.getString(0));
            }
        }
        return guids;
    }

    /** The pattern with this guid, or null when there is none (or no database). */
    @WorkerThread
    @Nullable
    public static YMKPrimitiveData.PatternData query(@Nullable SQLiteDatabase db, @NonNull String guid) {
        if (db == null) {
            return null;
        }
        try (Cursor cursor = db.query(TABLE, new String[]{THUMBNAIL, AVAILABLE}, GUID + " = ?", new String[]{guid},
                null, null, null)) {
            return cursor.moveToFirst()
                    ? new YMKPrimitiveData.PatternData(guid, cursor.getString(0), new YMKPrimitiveData.PatternData.Details(cursor.getInt(1) != 0))
                    : null;
        }
    }

    /** The looked-up name of a feature's pattern, or null when the pattern has none (or no database). */
    @WorkerThread
    @Nullable
    public static String queryLabel(@Nullable SQLiteDatabase db, @NonNull String feature, @NonNull String guid) {
        if (db == null) {
            return null;
        }
        try (Cursor cursor = db.query(TABLE, new String[]{LABEL}, GUID + " = ? AND " + FEATURE + " = ?", new String[]{guid, feature},
                null, null, null)) {
            return cursor.moveToFirst() && !cursor.getString(0).isEmpty() ? cursor.getString(0) : null;
        }
    }

    /**
     * The pattern with this guid as a feature shows it (its feature, name and picture), or null when
     * there is none (or no database).
     */
    @WorkerThread
    @Nullable
    public static YMKPrimitiveData.Pattern queryPattern(@Nullable SQLiteDatabase db, @NonNull String guid) {
        if (db == null) {
            return null;
        }
        try (Cursor cursor = db.query(TABLE, new String[]{FEATURE, LABEL, THUMBNAIL}, GUID + " = ?", new String[]{guid},
                null, null, null)) {
            return cursor.moveToFirst()
                    ? new YMKPrimitiveData.Pattern(com.pf.ymk.model.BeautyMode.valueOfSkuType(cursor.getString(0)),
                    new YMKPrimitiveData.PatternInfo(guid, cursor.getString(1), cursor.getString(2), false))
                    : null;
        }
    }
}
