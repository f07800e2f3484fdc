package graphics;

import android.graphics.Bitmap;

import com.pf.common.utility.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bitmaps to files. */
public final class PaintFactory {
    private PaintFactory() {
    }

    /** Saves the bitmap at path in the format at full quality; false when it can't be written. */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e("PaintFactory", "saveBitmap " + path, e);
            return false;
        }
    }
}
