package mediautil;

import com.google.android.exoplayer2.util.Util;

/**
 * The media player library's helpers, as its Util gives them.
 */
public final class PlayerUtil {
    /** The device's API level. */
    public static final int SDK_INT = Util.SDK_INT;

    private PlayerUtil() {
    }

    /** The player's content type (DASH, HLS, smooth streaming or other) for a file name. */
    public static int inferContentType(String fileName) {
        return Util.inferContentType(fileName);
    }
}
