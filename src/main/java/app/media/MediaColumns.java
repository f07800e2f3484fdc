package app.media;

import android.os.Build;
import android.provider.MediaStore;

/** Columns of the device's media library that differ between Android versions. */
public final class MediaColumns {
    private MediaColumns() {
    }

    /**
     * Where a media file lies: its folder relative to the storage from Android 10, its full path
     * before (when the relative path does not exist yet).
     */
    public static String projectionColumn() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.MediaColumns.RELATIVE_PATH : MediaStore.MediaColumns.DATA;
    }
}
