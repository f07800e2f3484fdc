package thread;

/** Guards for the threads work runs on: loading and applying resources runs off the main thread. */
public final class ResourceReleaser {
    private ResourceReleaser() {
    }

    /** Throws when called on the main thread. */
    public static void check() {
        pq.ResourceReleaser.checkWorkerThread();
    }
}
