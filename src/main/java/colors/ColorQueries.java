/*
 * The colour ids stored under a key, as color.ColorQuery reads them from the palette table.
 */
package colors;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import color.ColorQuery;

import java.util.List;

public final class ColorQueries {
    private ColorQueries() {
    }

    /** The ids of the colours stored under key, in stored order; none gives an empty list. */
    @WorkerThread
    public static List<String> queryColors(@Nullable SQLiteDatabase db, @Nullable String key, @Nullable String language) {
        return ColorQuery.query(db, key, language);
    }
}
