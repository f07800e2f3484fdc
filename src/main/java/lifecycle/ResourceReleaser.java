package lifecycle;

/** Guards for loading and applying resources, which runs off the main thread. */
public final class ResourceReleaser {
    private ResourceReleaser() {
    }

    /** Throws when called on the main thread. */
    public static void release() {
        pq.ResourceReleaser.checkWorkerThread();
    }
}
