package threads;


/** Guards for the threads work runs on: loading and applying resources runs off the main thread. */
public final class ResourceReleaser {
    private ResourceReleaser() {
    }

    /** Throws when called on the main thread. */
    public static void release() {
        pq.ResourceReleaser.checkWorkerThread();
    }

    /** Throws when called on the main thread. */
    public static void ensureWorkerThread() {
        pq.ResourceReleaser.checkWorkerThread();
    }

    /** Throws when called on the main thread: its callers (the live eyelash panel's pattern load and apply) run on workers. */
    public static void assertMainThread() {
        pq.ResourceReleaser.checkWorkerThread();
    }

    public static boolean isMainThread() {
        return pq.ResourceReleaser.isMainThread();
    }
}
