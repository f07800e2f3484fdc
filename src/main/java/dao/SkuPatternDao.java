/*
 * Lookups in the local table that ties each SKU (and the item of it) to the patterns it offers,
 * the table that database.SkuDao writes.
 */
package dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import database.SkuDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SkuPatternDao {
    private SkuPatternDao() {
    }

    /**
     * The patterns that a SKU offers, in the order they were recorded, narrowed to one item of it
     * when itemGuid is given. A database that could not be opened (null) gives an empty list.
     */
    @WorkerThread
    public static List<String> getPatternGuids(@Nullable SQLiteDatabase db, @NonNull String skuGuid, @Nullable String itemGuid) {
        if (db == null) {
            return Collections.emptyList();
        }
        final String where = itemGuid == null ? SkuDao.SKU_GUID + " = ?" : SkuDao.SKU_GUID + " = ? AND " + SkuDao.ITEM_GUID + " = ?";
        final String[] args = itemGuid == null ? new String[]{skuGuid} : new String[]{skuGuid, itemGuid};
        final List<String> guids = new ArrayList<>();
        try (Cursor cursor = db.query(false, SkuDao.TABLE, new String[]{SkuDao.PATTERN_GUID}, where, args,
                SkuDao.PATTERN_GUID, null, "MIN(rowid)", null)) {
            while (cursor.moveToNext()) {
                guids.add(cursor.getString(0));
            }
        }
        return guids;
    }

    /** Every SKU (palette) that offers the pattern, in the order recorded; none without a database. */
    @WorkerThread
    public static List<String> getSkuGuids(@Nullable SQLiteDatabase db, @NonNull String patternGuid) {
        final List<String> guids = new ArrayList<>();
        if (db == null) {
            return guids;
        }
        try (Cursor cursor = db.query(true, SkuDao.TABLE, new String[]{SkuDao.SKU_GUID}, SkuDao.PATTERN_GUID + " = ?",
                new String[]{patternGuid}, null, null, "rowid", null)) {
            while (cursor.moveToNext()) {
                guids.add(cursor.getString(0));
            }
        }
        return guids;
    }

    /** The SKU (palette) that offers the pattern first recorded; "" when no SKU offers it or there is no database. */
    @WorkerThread
    public static String getSkuGuid(@Nullable SQLiteDatabase db, @NonNull String patternGuid) {
        if (db == null) {
            return "";
        }
        try (Cursor cursor = db.query(SkuDao.TABLE, new String[]{SkuDao.SKU_GUID}, SkuDao.PATTERN_GUID + " = ?",
                new String[]{patternGuid}, null, null, "rowid", "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
