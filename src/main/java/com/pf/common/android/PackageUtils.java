package com.pf.common.android;

import android.os.Build;

public final class PackageUtils {
    private PackageUtils() {
    }

    /**
     * Whether the optional permissions (storage) must be held too: only before scoped storage
     * (Android 10) does saving a photo need them.
     */
    public static boolean isOptionalPermissionRequired() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
