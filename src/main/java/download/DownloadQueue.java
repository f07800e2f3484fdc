package download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The downloads of one screen, run one at a time in the order they were handed in.
 */
public class DownloadQueue extends ThreadPoolExecutor {
    public DownloadQueue() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    /** Drops the downloads that have not started; the running one goes on. */
    public void cancelPending() {
        getQueue().clear();
    }
}
