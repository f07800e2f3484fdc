package threads;

/** Guards for work that must stay off the main thread. */
public final class ThreadChecks {
    private ThreadChecks() {
    }

    /** Throws when called on the main thread. */
    public static void assertWorkerThread() {
        pq.ResourceReleaser.checkWorkerThread();
    }
}
