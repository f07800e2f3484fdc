package resource;


/**
 * Guards for the work that loads and frees the editor's resources: what loads patterns or applies
 * state runs off the main thread, what builds panels runs on it.
 */
public final class ResourceReleaser {
    private ResourceReleaser() {
    }

    /**
     * Called first by work that loads or replaces resources (patterns, looks, panel state); that
     * work must not run on the main thread, and this throws when it does.
     */
    public static void release() {
        checkWorkerThread();
    }

    /** Throws when called on the main thread. */
    public static void checkWorkerThread() {
        pq.ResourceReleaser.checkWorkerThread();
    }

    /** Throws when called off the main thread. */
    public static void checkMainThread() {
        pq.ResourceReleaser.checkMainThread();
    }
}
