/*
 * Which patterns a SKU offers, as the local SKU-pattern table records them.
 */
package query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import database.SkuDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PatternQueries {
    private PatternQueries() {
    }

    /**
     * The guids of the patterns that a SKU offers, each once, in the order they were recorded;
     * narrowed to one of its items when itemGuid is given. No database (null) gives an empty list.
     */
    @WorkerThread
    public static List<String> queryPatternGuids(@Nullable SQLiteDatabase db, @NonNull String skuGuid, @Nullable String itemGuid) {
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
}
