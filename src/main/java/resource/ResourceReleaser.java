package resource;

/** The guard of work that must stay off the main thread (pq.ResourceReleaser under this package's name). */
public final class ResourceReleaser {
    private ResourceReleaser() {
    }

    /** Throws when called on the main thread. */
    public static void release() {
        pq.ResourceReleaser.checkWorkerThread();
    }
}
