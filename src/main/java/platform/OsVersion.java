package platform;

import android.os.Build;

/**
 * Questions about the Android version the app runs on.
 */
public final class OsVersion {

    private OsVersion() {
    }

    /** Android 10 (Q) or later. */
    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
