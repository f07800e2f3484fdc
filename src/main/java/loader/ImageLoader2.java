package loader;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells the system which product pages the user is viewing (app indexing): a request names a deep
 * link with its title, and it is viewed from start to end while the loader is connected.
 */
public class ImageLoader2 {
    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    private final Set<ImageRequest> viewing = new LinkedHashSet<>();
    private int connections;

    protected ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public synchronized void connect() {
        connections++;
    }

    /** The last one to disconnect ends every view still open. */
    public synchronized void disconnect() {
        if (connections > 0 && --connections == 0) {
            viewing.clear();
        }
    }

    public ImageRequest createRequest(@NonNull Uri appLink, String title, String description) {
        return new ImageRequest(appLink, title, description);
    }

    /** Starts viewing the page; ignored while nobody is connected. */
    public synchronized void start(@NonNull ImageRequest request) {
        if (connections > 0) {
            viewing.add(request);
        }
    }

    public synchronized void end(@NonNull ImageRequest request) {
        viewing.remove(request);
    }

    /** The pages being viewed now. */
    public synchronized Set<ImageRequest> getViewing() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(viewing));
    }

    /** One page view: the page's deep link, its title and description. */
    public static final class ImageRequest {
        public final Uri appLink;
        public final String title;
        public final String description;

        ImageRequest(Uri appLink, String title, String description) {
            this.appLink = appLink;
            this.title = title;
            this.description = description;
        }
    }
}
