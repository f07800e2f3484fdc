package com.torletro.beautycircle.utility;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The kind of a media file, told by its name's extension.
 */
public final class MediaTypeUtils {
    private MediaTypeUtils() {
    }

    /** Whether the file's extension names a video type. */
    public static boolean isVideo(Uri uri) {
        String path = uri == null ? null : uri.getLastPathSegment();
        if (path == null || path.lastIndexOf('.') < 0) {
            return false;
        }
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType != null && mimeType.startsWith("video/");
    }
}
