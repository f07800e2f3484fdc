package tasks;

import com.pf.common.network.NetworkTaskManager;

/**
 * The priorities that downloads are queued with.
 */
public final class DownloadPriorities {
    private DownloadPriorities() {
    }

    public static NetworkTaskManager.TaskPriority normal() {
        return NetworkTaskManager.TaskPriority.NORMAL;
    }
}
