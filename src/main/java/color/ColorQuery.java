/*
 * The colour ids of a palette as the local palette table holds them, in their stored order.
 */
package color;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.YMKPrimitiveData;

import database.PaletteDao;

import java.util.ArrayList;
import java.util.List;

public final class ColorQuery {
    private ColorQuery() {
    }

    /**
     * The ids of the colours of the palette colorKey (see YMKPrimitiveData.toColorId); an unknown
     * palette, or no database, gives an empty list. language is not used by the palette table.
     */
    @WorkerThread
    public static List<String> query(@Nullable SQLiteDatabase db, @Nullable String colorKey, @Nullable String language) {
        final List<String> ids = new ArrayList<>();
        if (colorKey == null || colorKey.isEmpty()) {
            return ids;
        }
        for (YMKPrimitiveData.Color color : PaletteDao.queryColors(db, colorKey)) {
            ids.add(YMKPrimitiveData.toColorId(color.getColor()));
        }
        return ids;
    }
}
