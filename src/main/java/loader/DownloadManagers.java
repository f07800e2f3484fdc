package loader;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

import download.DownloadQueue;

/**
 * The download queue of each screen, made when a screen first asks for it.
 */
public final class DownloadManagers {
    private static final Map<Activity, DownloadQueue> QUEUES = new WeakHashMap<>();

    private DownloadManagers() {
    }

    public static synchronized DownloadQueue get(Activity activity) {
        DownloadQueue queue = QUEUES.get(activity);
        if (queue == null) {
            queue = new DownloadQueue();
            QUEUES.put(activity, queue);
        }
        return queue;
    }

    /** Forgets the screen's queue (shut it down first). */
    public static synchronized void remove(Activity activity) {
        QUEUES.remove(activity);
    }
}
