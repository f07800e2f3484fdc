package aq;

import com.google.android.exoplayer2.util.Util;

/**
 * The media player's device and media helpers: the SDK level (a) and the stream type of a file
 * name (C), as the player library's Util tells them.
 */
public final class z_2 {
    /** The device's SDK level. */
    public static final int a = Util.SDK_INT;

    private z_2() {
    }

    /** The content type (dash, hls, smooth streaming or other) of the file name. */
    @SuppressWarnings("deprecation")
    public static int C(String fileName) {
        return fileName == null ? com.google.android.exoplayer2.C.CONTENT_TYPE_OTHER : Util.inferContentType(fileName);
    }
}
