package imageloader;

import android.net.Uri;

import androidx.annotation.NonNull;

/** loader.ImageLoader2 (app indexing of the pages the user views), as a client of its own. */
public final class ImageLoader2 extends loader.ImageLoader2 {

    private ImageLoader2() {
    }

    /** A new client, with views of its own. */
    public static ImageLoader2 create() {
        return new ImageLoader2();
    }

    /** The same as createRequest. */
    public ImageRequest buildRequest(@NonNull Uri appLink, String title, String description) {
        return createRequest(appLink, title, description);
    }
}
