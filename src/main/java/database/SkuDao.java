/*
 * The local table that ties each SKU (and the item of it) to the patterns it offers: one row per
 * pattern of a SKU item, with the feature it belongs to and the texture mode the pattern supports.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.BeautyMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SkuDao {
    public static final String TABLE = "SkuPattern";
    public static final String SKU_GUID = "sku_guid";
    public static final String ITEM_GUID = "item_guid";
    public static final String PATTERN_GUID = "pattern_guid";
    public static final String BEAUTY_MODE = "beauty_mode";

    private SkuDao() {
    }

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + SKU_GUID + " TEXT NOT NULL, " + ITEM_GUID + " TEXT NOT NULL, "
                + PATTERN_GUID + " TEXT NOT NULL, " + BEAUTY_MODE + " TEXT NOT NULL)");
    }

    /** Records that the item of a SKU offers a pattern. */
    @WorkerThread
    public static void insert(@NonNull SQLiteDatabase db, @NonNull BeautyMode mode, @NonNull String skuGuid, @NonNull String itemGuid, @NonNull String patternGuid) {
        final ContentValues values = new ContentValues();
        values.put(SKU_GUID, skuGuid);
        values.put(ITEM_GUID, itemGuid);
        values.put(PATTERN_GUID, patternGuid);
        values.put(BEAUTY_MODE, mode.name());
        db.insertOrThrow(TABLE, null, values);
    }

    /**
     * The SKUs that offer a pattern, in the order they were recorded, narrowed to one item when
     * itemGuid is given. A database that could not be opened (null) gives an empty list.
     */
    @WorkerThread
    public static List<String> querySkuGuids(@Nullable SQLiteDatabase db, @NonNull String patternGuid, @Nullable String itemGuid) {
        if (db == null) {
            return Collections.emptyList();
        }
        final String where = itemGuid == null ? PATTERN_GUID + " = ?" : PATTERN_GUID + " = ? AND " + ITEM_GUID + " = ?";
        final String[] args = itemGuid == null ? new String[]{patternGuid} : new String[]{patternGuid, itemGuid};
        return queryDistinct(db, SKU_GUID, where, args);
    }

    /** Every SKU of a feature, in the order they were recorded. */
    @WorkerThread
    public static List<String> querySkuGuids(@Nullable SQLiteDatabase db, @NonNull BeautyMode mode) {
        if (db == null) {
            return Collections.emptyList();
        }
        return queryDistinct(db, SKU_GUID, BEAUTY_MODE + " = ?", new String[]{mode.name()});
    }

    private static List<String> queryDistinct(SQLiteDatabase db, String column, String where, String[] args) {
        final List<String> result = new ArrayList<>();
        try (Cursor cursor = db.query(false, TABLE, new String[]{column}, where, args, column, null, "MIN(rowid)", null)) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        }
        return result;
    }
}
