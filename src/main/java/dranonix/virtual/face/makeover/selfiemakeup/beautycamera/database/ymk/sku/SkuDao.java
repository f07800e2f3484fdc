/*
 * The local SKU table: one row per SKU and language (SkuRow), written by the SKU sync with the
 * SKU's JSON record and download status, and read by SkuInfoQueries. A SKU the server removes is
 * marked deleted, not dropped. Inserting or updating a SKU also rewrites its item rows.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.sku.SkuJsonPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDao {
    private SkuDao() {
    }

    public static void createTables(SQLiteDatabase db) {
        db.execSQL(SkuRow.CREATE_TABLE);
        db.execSQL(SkuItemRow.CREATE_TABLE);
    }

    // ---- written by the SKU sync ----

    /** Adds the SKU for the locale with its JSON record and status, and its item rows. */
    @WorkerThread
    public static void insert(SQLiteDatabase db, @NonNull SkuMetadata metadata, String locale, @NonNull JSONObject json, String status) {
        db.insertOrThrow(SkuRow.TABLE, null, SkuRow.toValues(metadata, locale, json.toString(), status));
        SkuItemDao.replaceItems(db, metadata, locale);
    }

    /** Replaces the stored SKU of this guid and locale, and its item rows. */
    @WorkerThread
    public static void update(SQLiteDatabase db, @NonNull SkuMetadata metadata, String locale, @NonNull JSONObject json, String status) {
        ContentValues values = SkuRow.toValues(metadata, locale, json.toString(), status);
        db.update(SkuRow.TABLE, values, "skuGuid = ? AND language = ?", new String[]{metadata.getGuid(), nonNull(locale)});
        SkuItemDao.replaceItems(db, metadata, locale);
    }

    /** The stored JSON record of the SKU with its metadata, or null when none is stored for the locale. */
    @Nullable
    @WorkerThread
    public static SkuJsonPair queryJsonPair(SQLiteDatabase db, String guid, String locale) {
        Optional<SkuRow> row = queryRow(db, guid, true, locale);
        if (!row.isPresent() || row.get().getJson() == null) {
            return null;
        }
        try {
            List<SkuItemRow> items = SkuItemDao.queryItems(db, guid, true, locale);
            return new SkuJsonPair(new JSONObject(row.get().getJson()), row.get().toMetadata(items));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Marks every language's row of these SKUs, and their items, deleted. */
    @WorkerThread
    public static void markRemoved(SQLiteDatabase db, Collection<String> guids) {
        ContentValues values = new ContentValues();
        values.put("isDeleted", 1);
        for (String guid : guids) {
            db.update(SkuRow.TABLE, values, "skuGuid = ?", new String[]{guid});
            db.update(SkuItemRow.TABLE, values, "skuGuid = ?", new String[]{guid});
        }
    }

    /**
     * The not-deleted SKUs of this guid in the locale that are offered at ts (a start or end date of
     * 0 leaves that side open). With includeUnlisted, as in exclusive mode or a video consultation,
     * the dates are not applied.
     */
    @WorkerThread
    public static Collection<SkuMetadata> querySkus(SQLiteDatabase db, String guid, long ts, boolean includeUnlisted, String locale) {
        String where = "skuGuid = ? AND language = ? AND isDeleted = 0";
        String[] args = new String[]{guid, nonNull(locale)};
        if (!includeUnlisted) {
            where += " AND (startDate = 0 OR startDate <= ?) AND (endDate = 0 OR endDate >= ?)";
            args = new String[]{guid, nonNull(locale), String.valueOf(ts), String.valueOf(ts)};
        }
        List<SkuMetadata> result = new ArrayList<>();
        for (SkuRow row : queryRowsWhere(db, where, args, null)) {
            result.add(row.toMetadata(SkuItemDao.queryItems(db, guid, false, locale)));
        }
        return result;
    }

    /** The (language, status) of each stored row of the SKU. */
    @WorkerThread
    public static Collection<Pair<String, String>> queryPairs(SQLiteDatabase db, String guid) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        for (SkuRow row : queryRowsWhere(db, "skuGuid = ?", new String[]{guid}, null)) {
            pairs.add(Pair.create(row.getLanguage(), row.getStatus()));
        }
        return pairs;
    }

    /**
     * Merges the content server's SKUs into the tables (SkuUpdater.querySkus), then brings the item
     * rows in step with their SKUs: the items of a deleted SKU are marked deleted. False when the
     * server's SKUs could not be had (the stored ones stay).
     */
    @WorkerThread
    public static Boolean updateDatabase(SQLiteDatabase db) {
        try {
            com.torletro.youcammakeup.kernelctrl.sku.SkuUpdater.querySkus();
        } catch (Exception e) {
            android.util.Log.w("SkuDao", "SKU query failed", e);
            return false;
        }
        db.execSQL("UPDATE " + SkuItemRow.TABLE + " SET isDeleted = 1 WHERE isDeleted = 0 AND EXISTS (SELECT 1 FROM "
                + SkuRow.TABLE + " s WHERE s.skuGuid = " + SkuItemRow.TABLE + ".skuGuid AND s.language = "
                + SkuItemRow.TABLE + ".language AND s.isDeleted = 1)");
        return true;
    }

    // ---- read by SkuInfoQueries ----

    @WorkerThread
    public static List<SkuRow> queryRows(SQLiteDatabase db, String sourceType, boolean includeDeleted, String language) {
        return queryRowsWhere(db, "sourceType = ? AND language = ?" + (includeDeleted ? "" : " AND isDeleted = 0"),
                new String[]{nonNull(sourceType), nonNull(language)}, null);
    }

    @WorkerThread
    public static Optional<SkuRow> queryRow(SQLiteDatabase db, String guid, boolean includeDeleted, String language) {
        List<SkuRow> rows = queryRowsWhere(db, "skuGuid = ? AND language = ?" + (includeDeleted ? "" : " AND isDeleted = 0"),
                new String[]{guid, nonNull(language)}, null);
        return rows.isEmpty() ? Optional.<SkuRow>empty() : Optional.of(rows.get(0));
    }

    /** Rows matching the where clause (all rows when it is empty), in stored order unless orderBy says. */
    @WorkerThread
    public static List<SkuRow> queryRowsWhere(SQLiteDatabase db, String where, String[] args, String orderBy) {
        List<SkuRow> rows = new ArrayList<>();
        try (Cursor cursor = db.query(SkuRow.TABLE, null, TextUtils.isEmpty(where) ? null : where, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                rows.add(SkuRow.from(cursor));
            }
        }
        return rows;
    }

    /** The distinct SKU guids of the rows matching the where clause, in stored order. */
    @WorkerThread
    public static List<String> queryGuidsWhere(SQLiteDatabase db, String where, String[] args) {
        LinkedHashSet<String> guids = new LinkedHashSet<>();
        try (Cursor cursor = db.query(SkuRow.TABLE, new String[]{"skuGuid"}, TextUtils.isEmpty(where) ? null : where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                guids.add(cursor.getString(0));
            }
        }
        return new ArrayList<>(guids);
    }

    @WorkerThread
    public static List<String> queryGuidList(SQLiteDatabase db, String sourceType) {
        return queryGuidsWhere(db, "sourceType = ?", new String[]{nonNull(sourceType)});
    }

    @WorkerThread
    public static Collection<String> queryAllGuids(SQLiteDatabase db) {
        return queryGuidsWhere(db, null, null);
    }

    @WorkerThread
    public static boolean hasSku(SQLiteDatabase db, String guid, boolean includeDeleted) {
        return count(db, "skuGuid = ?" + (includeDeleted ? "" : " AND isDeleted = 0"), guid) > 0;
    }

    /** True when every guid has a row. */
    @WorkerThread
    public static boolean hasSkuGuids(SQLiteDatabase db, Collection<String> guids, boolean includeDeleted) {
        for (String guid : guids) {
            if (!hasSku(db, guid, includeDeleted)) {
                return false;
            }
        }
        return true;
    }

    /** A SKU's rows are in a valid state when each holds the JSON record the sync wrote. */
    @WorkerThread
    public static boolean isSkuStateValid(SQLiteDatabase db, String guid) {
        return count(db, "skuGuid = ? AND json IS NULL", guid) == 0;
    }

    /** The database file passes SQLite's own quick check. */
    @WorkerThread
    public static boolean isDatabaseStateValid(SQLiteDatabase db) {
        return "ok".equalsIgnoreCase(DatabaseUtils.stringForQuery(db, "PRAGMA quick_check", null));
    }

    /** True when every SKU has a not-deleted row that is downloaded (status DOWNLOAD). */
    @WorkerThread
    public static boolean areSkusReady(SQLiteDatabase db, Iterable<String> guids) {
        for (String guid : guids) {
            if (count(db, "skuGuid = ? AND isDeleted = 0 AND status = 'DOWNLOAD'", guid) == 0) {
                return false;
            }
        }
        return true;
    }

    /** True when no SKU of these has a row that is not deleted. */
    @WorkerThread
    public static boolean areSkusDeleted(SQLiteDatabase db, Iterable<String> guids) {
        for (String guid : guids) {
            if (count(db, "skuGuid = ? AND isDeleted = 0", guid) > 0) {
                return false;
            }
        }
        return true;
    }

    private static long count(SQLiteDatabase db, String where, String guid) {
        return DatabaseUtils.queryNumEntries(db, SkuRow.TABLE, where, new String[]{guid});
    }

    static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
