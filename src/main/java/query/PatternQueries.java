/*
 * Which patterns a SKU offers, as the local SKU-pattern table records them.
 */
package query;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import dao.SkuPatternDao;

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
        return SkuPatternDao.getPatternGuids(db, skuGuid, itemGuid);
    }
}
