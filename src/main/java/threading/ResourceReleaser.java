package threading;


/** Guards for the threads work runs on: loading and applying resources runs off the main thread. */
public final class ResourceReleaser {
    private ResourceReleaser() {
    }

    /** Throws when called on the main thread. */
    public static void check() {
        pq.ResourceReleaser.checkWorkerThread();
    }

    /** Throws when called on the main thread. */
    public static void release() {
        pq.ResourceReleaser.checkWorkerThread();
    }

    /** Throws when called on the main thread. */
    public static void assertBackgroundThread() {
        pq.ResourceReleaser.checkWorkerThread();
    }

    /** Throws when called off the main thread. */
    public static void ensureMainThread() {
        pq.ResourceReleaser.checkMainThread();
    }

    public static boolean isMainThread() {
        return pq.ResourceReleaser.isMainThread();
    }
}
