package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pf.common.network.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads of premium looks, kept apart from the other look downloads: by look id, the one
 * running now.
 */
public final class PremiumLookDownloader {
    private static final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    private PremiumLookDownloader() {
    }

    /** The running download of the premium look, or null. */
    @Nullable
    public static DownloadTask getDownloadTask(@NonNull String lookId) {
        return tasks.get(lookId);
    }

    /** Starts the premium look's download and keeps it here until it ends. */
    public static void start(@NonNull String lookId, @NonNull DownloadTask task) {
        tasks.put(lookId, task);
        task.start().addListener(() -> tasks.remove(lookId, task), Runnable::run);
    }
}
