package threads;

/** Guards for work that must stay off the main thread. */
public final class Threads {
    private Threads() {
    }

    /** Throws when called on the main thread. */
    public static void checkWorkerThread() {
        pq.ResourceReleaser.checkWorkerThread();
    }
}
