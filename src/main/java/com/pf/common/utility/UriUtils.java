package com.pf.common.utility;

import android.net.Uri;

/** URI helpers. */
public final class UriUtils {
    private UriUtils() {
    }

    /** The URI with its scheme in lower case, so equal links compare equal. */
    public static Uri normalize(Uri uri) {
        return uri == null ? null : uri.normalizeScheme();
    }
}
