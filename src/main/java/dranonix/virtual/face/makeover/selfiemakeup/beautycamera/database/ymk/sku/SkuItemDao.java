/*
 * The local SKU item table: one row per item of a SKU and language (SkuItemRow). SkuDao rewrites a
 * SKU's items whenever it writes the SKU; SkuInfoQueries reads them back.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;

public final class SkuItemDao {
    private SkuItemDao() {
    }

    /** Drops the SKU's items of the locale and writes one row per entry of the metadata. */
    @WorkerThread
    static void replaceItems(SQLiteDatabase db, SkuMetadata metadata, String locale) {
        db.delete(SkuItemRow.TABLE, "skuGuid = ? AND language = ?", new String[]{metadata.getGuid(), SkuDao.nonNull(locale)});
        for (SkuMetadata.SkuMetadataEntry entry : metadata.getEntries().values()) {
            db.insertOrThrow(SkuItemRow.TABLE, null, SkuItemRow.toValues(metadata, entry, locale));
        }
    }

    /** The items of a SKU in the language, in stored order. */
    @WorkerThread
    public static List<SkuItemRow> queryItems(SQLiteDatabase db, String skuGuid, boolean includeDeleted, String language) {
        List<SkuItemRow> rows = new ArrayList<>();
        try (Cursor cursor = db.query(SkuItemRow.TABLE, null, "skuGuid = ? AND language = ?" + (includeDeleted ? "" : " AND isDeleted = 0"),
                new String[]{skuGuid, SkuDao.nonNull(language)}, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(SkuItemRow.from(cursor));
            }
        }
        return rows;
    }

    /** The guid of the SKU that holds the item, or null when no SKU does. */
    @Nullable
    @WorkerThread
    public static String queryItemGuid(SQLiteDatabase db, String itemGuid, String language) {
        try (Cursor cursor = db.query(SkuItemRow.TABLE, new String[]{"skuGuid"}, "itemGuid = ? AND language = ?",
                new String[]{itemGuid, SkuDao.nonNull(language)}, null, null, null, "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** A SKU's items are valid when each has the SKU row of its language. */
    @WorkerThread
    public static boolean isItemStateValid(SQLiteDatabase db, String skuGuid) {
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + SkuItemRow.TABLE + " i WHERE i.skuGuid = ? AND NOT EXISTS "
                + "(SELECT 1 FROM " + SkuRow.TABLE + " s WHERE s.skuGuid = i.skuGuid AND s.language = i.language)", new String[]{skuGuid}) == 0;
    }

    /** No item row lacks the SKU row of its language. */
    @WorkerThread
    public static boolean isItemDatabaseValid(SQLiteDatabase db) {
        return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + SkuItemRow.TABLE + " i WHERE NOT EXISTS "
                + "(SELECT 1 FROM " + SkuRow.TABLE + " s WHERE s.skuGuid = i.skuGuid AND s.language = i.language)", null) == 0;
    }

    /** True when every SKU has at least one item that is not deleted. */
    @WorkerThread
    public static boolean itemsReady(SQLiteDatabase db, Iterable<String> skuGuids) {
        for (String guid : skuGuids) {
            if (DatabaseUtils.queryNumEntries(db, SkuItemRow.TABLE, "skuGuid = ? AND isDeleted = 0", new String[]{guid}) == 0) {
                return false;
            }
        }
        return true;
    }

    /** True when no SKU of these has an item that is not deleted. */
    @WorkerThread
    public static boolean itemsDeleted(SQLiteDatabase db, Iterable<String> skuGuids) {
        for (String guid : skuGuids) {
            if (DatabaseUtils.queryNumEntries(db, SkuItemRow.TABLE, "skuGuid = ? AND isDeleted = 0", new String[]{guid}) > 0) {
                return false;
            }
        }
        return true;
    }
}
