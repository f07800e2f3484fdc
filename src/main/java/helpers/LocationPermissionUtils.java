package helpers;

import android.Manifest;

import java.util.Collection;

import permissions.PermissionHelper2;
import core.AppContextProvider;

public final class LocationPermissionUtils {
    private LocationPermissionUtils() {
    }

    /**
     * True when the permissions ask for location and the app does not hold it yet.
     */
    public static boolean isLocationNeeded(Collection<String> permissions) {
        for (String permission : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}) {
            if (permissions.contains(permission) && !PermissionHelper2.hasPermission(AppContextProvider.getContext(), permission)) {
                return true;
            }
        }
        return false;
    }
}
