package pq;

import android.os.Looper;

/** Guards for work that must stay off the main thread. */
public final class ResourceReleaser {
    private ResourceReleaser() {
    }

    /** Throws when called on the main thread. */
    public static void checkWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main thread");
        }
    }

    /** The same as checkWorkerThread: loading and releasing resources runs off the main thread. */
    public static void release() {
        checkWorkerThread();
    }

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
