package storage;

import android.os.Build;

/**
 * Whether the system keeps apps to their own part of the shared storage (Android 10 and later).
 */
public final class ScopedStorage {
    private ScopedStorage() {
    }

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
