package resource;

import android.os.Looper;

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
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main thread");
        }
    }

    /** Throws when called off the main thread. */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
