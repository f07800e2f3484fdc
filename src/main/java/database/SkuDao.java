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
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SkuDao {
    public static final String TABLE = "SkuPattern";
    public static final String SKU_GUID = "sku_guid";
    public static final String ITEM_GUID = "item_guid";
    public static final String PATTERN_GUID = "pattern_guid";
    public static final String BEAUTY_MODE = "beauty_mode";
    public static final String TEXTURE_MODE = "texture_mode";

    private SkuDao() {
    }

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + SKU_GUID + " TEXT NOT NULL, " + ITEM_GUID + " TEXT NOT NULL, "
                + PATTERN_GUID + " TEXT NOT NULL, " + BEAUTY_MODE + " TEXT NOT NULL, " + TEXTURE_MODE + " TEXT NOT NULL DEFAULT 'ALL')");
    }

    /** Records that the item of a SKU offers a pattern. */
    @WorkerThread
    public static void insert(@NonNull SQLiteDatabase db, @NonNull BeautyMode mode, @NonNull String skuGuid, @NonNull String itemGuid, @NonNull String patternGuid) {
        insert(db, mode, skuGuid, itemGuid, patternGuid, YMKPrimitiveData.TextureSupportedMode.ALL);
    }

    /** Records that the item of a SKU offers a pattern whose texture has the given looks. */
    @WorkerThread
    public static void insert(@NonNull SQLiteDatabase db, @NonNull BeautyMode mode, @NonNull String skuGuid, @NonNull String itemGuid,
                              @NonNull String patternGuid, @NonNull YMKPrimitiveData.TextureSupportedMode textureMode) {
        final ContentValues values = new ContentValues();
        values.put(TEXTURE_MODE, textureMode.name());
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

    /** Whether any item of the SKU offers a pattern. */
    @WorkerThread
    public static boolean hasSku(@Nullable SQLiteDatabase db, @NonNull String skuGuid) {
        return db != null && android.database.DatabaseUtils.queryNumEntries(db, TABLE, SKU_GUID + " = ?", new String[]{skuGuid}) > 0;
    }

    /** Forgets the patterns of the SKU's items; true when there were any. */
    @WorkerThread
    public static boolean delete(@NonNull SQLiteDatabase db, @NonNull String skuGuid) {
        return db.delete(TABLE, SKU_GUID + " = ?", new String[]{skuGuid}) > 0;
    }

    /** Every SKU of a feature, in the order they were recorded. */
    @WorkerThread
    public static List<String> querySkuGuids(@Nullable SQLiteDatabase db, @NonNull BeautyMode mode) {
        if (db == null) {
            return Collections.emptyList();
        }
        return queryDistinct(db, SKU_GUID, BEAUTY_MODE + " = ?", new String[]{mode.name()});
    }

    /**
     * The patterns that the item of a SKU offers, in the order they were recorded; narrowed to one
     * feature and one pattern when those are given, and to the texture modes when a list is given.
     */
    @WorkerThread
    public static List<String> queryPatternGuids(@Nullable SQLiteDatabase db, @NonNull String skuGuid, @NonNull String itemGuid,
                                                 @Nullable BeautyMode mode, @Nullable String patternGuid,
                                                 @Nullable List<YMKPrimitiveData.TextureSupportedMode> textureModes) {
        if (db == null) {
            return Collections.emptyList();
        }
        final StringBuilder where = new StringBuilder(SKU_GUID + " = ? AND " + ITEM_GUID + " = ?");
        final List<String> args = new ArrayList<>(Arrays.asList(skuGuid, itemGuid));
        if (mode != null) {
            where.append(" AND " + BEAUTY_MODE + " = ?");
            args.add(mode.name());
        }
        if (patternGuid != null) {
            where.append(" AND " + PATTERN_GUID + " = ?");
            args.add(patternGuid);
        }
        if (textureModes != null) {
            where.append(" AND " + TEXTURE_MODE + " IN (");
            for (int i = 0; i < textureModes.size(); i++) {
                where.append(i == 0 ? "?" : ", ?");
                args.add(textureModes.get(i).name());
            }
            where.append(")");
        }
        return queryDistinct(db, PATTERN_GUID, where.toString(), args.toArray(new String[0]));
    }

    /** Whether a stored pattern of the feature has a 3D look. */
    @WorkerThread
    public static boolean hasThreeDimensionalPatterns(@Nullable SQLiteDatabase db, @NonNull BeautyMode mode) {
        if (db == null) {
            return false;
        }
        try (Cursor cursor = db.query(TABLE, new String[]{PATTERN_GUID}, BEAUTY_MODE + " = ? AND " + TEXTURE_MODE + " IN (?, ?)",
                new String[]{mode.name(), YMKPrimitiveData.TextureSupportedMode.THREE_D.name(),
                        YMKPrimitiveData.TextureSupportedMode.TWO_D_THREE_D.name()}, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    /**
     * How the stored SKUs offer the pattern: a 3D mode (THREE_D or TWO_D_THREE_D) when one offers it
     * with a 3D look, else the first one's mode; ALL when none holds it (or no database).
     */
    @WorkerThread
    @NonNull
    public static YMKPrimitiveData.TextureSupportedMode queryTextureMode(@Nullable SQLiteDatabase db, @NonNull String patternGuid) {
        YMKPrimitiveData.TextureSupportedMode mode = null;
        if (db != null) {
            try (Cursor cursor = db.query(TABLE, new String[]{TEXTURE_MODE}, PATTERN_GUID + " = ?", new String[]{patternGuid},
                    null, null, "rowid")) {
                while (cursor.moveToNext() && (mode == null || !mode.isThreeD())) {
                    final YMKPrimitiveData.TextureSupportedMode rowMode = YMKPrimitiveData.TextureSupportedMode.valueOf(cursor.getString(0));
                    mode = mode == null || rowMode.isThreeD() ? rowMode : mode;
                }
            }
        }
        return mode != null ? mode : YMKPrimitiveData.TextureSupportedMode.ALL;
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
