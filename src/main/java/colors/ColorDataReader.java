package colors;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;

import database.PaletteDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the local database keeps of a product's colours.
 */
public final class ColorDataReader {
    private ColorDataReader() {
    }

    /** The names of the colours of the palette paletteGuid, in order; none for an unknown palette. */
    @WorkerThread
    public static List<String> queryNames(@Nullable SQLiteDatabase db, String paletteGuid, @Nullable NetworkTaskManager.TaskGroup group) {
        final List<String> names = new ArrayList<>();
        if (paletteGuid == null) {
            return names;
        }
        for (YMKPrimitiveData.Color color : PaletteDao.queryColors(db, paletteGuid)) {
            names.add(color.getName());
        }
        return names;
    }
}
