package photo;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Paths for photos that the camera app is asked to take for this app.
 */
public final class PhotoPathUtils {
    private PhotoPathUtils() {
    }

    /** A new, not yet existing file path in the app's pictures folder, named by the time. */
    public static String createPhotoPath(Context context) {
        File folder = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = new File(context.getFilesDir(), "pictures");
        }
        folder.mkdirs();
        final String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(folder, name).getAbsolutePath();
    }
}
