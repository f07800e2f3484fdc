/*
 * The address of a picture in one version, as network.UrlBuilder builds it.
 */
package images;

import network.UrlBuilder;

public final class ImageUrls {
    private ImageUrls() {
    }

    /** A web address gets the version as its "v" parameter; a local path stays as it is. */
    public static String buildUrl(String path, String version) {
        return UrlBuilder.build(path, version);
    }
}
