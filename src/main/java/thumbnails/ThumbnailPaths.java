package thumbnails;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.pf.common.utility.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The thumbnail files of single colours (a colour slot's swatch): one small square picture per colour
 * and intensity, kept in the app's cache; the intensity is the swatch's opacity.
 */
public final class ThumbnailPaths {
    private static final String TAG = "ThumbnailPaths";
    private static final int SIZE = 64;

    private ThumbnailPaths() {
    }

    /** The file of the colour's swatch at the intensity (0 to 100), written first when create is set and it is missing. */
    @NonNull
    public static String getPath(int color, int intensity, boolean create) {
        final File dir = new File(Globals.getAppContext().getCacheDir(), "color_thumbnails");
        final File file = new File(dir, String.format(Locale.US, "color_%08X_%d.png", color, intensity));
        if (create && !file.exists()) {
            write(file, Color.argb(Math.max(0, Math.min(100, intensity)) * 255 / 100, Color.red(color), Color.green(color), Color.blue(color)));
        }
        return file.getPath();
    }

    private static void write(File file, int argb) {
        final Bitmap swatch = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        swatch.eraseColor(argb);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (!swatch.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            Log.e(TAG, "[write] " + file, e);
            file.delete();
        } finally {
            swatch.recycle();
        }
    }
}
