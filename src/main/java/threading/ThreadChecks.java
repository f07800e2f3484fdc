package threading;

/** Guards for work that must stay off the main thread. */
public final class ThreadChecks {
    private ThreadChecks() {
    }

    /** Throws when called on the main thread. */
    public static void checkWorkerThread() {
        pq.ResourceReleaser.checkWorkerThread();
    }

    public static void assertBackgroundThread() {
        pq.ResourceReleaser.checkWorkerThread();
    }
}
