package gr;

import android.content.Context;

/**
 * The runtime permission checks of permission.PermissionHelper2, under the name its callers use.
 */
public final class PermissionHelper2 {
    private PermissionHelper2() {
    }

    public static boolean hasPermission(Context context, String name) {
        return permission.PermissionHelper2.hasPermission(context, name);
    }
}
