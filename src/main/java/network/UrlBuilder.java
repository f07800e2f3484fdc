package network;

import android.text.TextUtils;

/**
 * Addresses of downloadable pictures.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /**
     * The address of a picture in one version: a web address gets the version as its "v" query
     * parameter, so a new version is not taken from a cache; a local file is its path.
     */
    public static String build(String path, String version) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(version) || !(path.startsWith("http://") || path.startsWith("https://"))) {
            return path;
        }
        return path + (path.contains("?") ? "&" : "?") + "v=" + android.net.Uri.encode(version);
    }
}
