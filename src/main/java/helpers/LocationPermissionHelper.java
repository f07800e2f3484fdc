package helpers;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The location permissions that the consultation's region lookup needs, and whether they are held.
 */
public final class LocationPermissionHelper {
    private LocationPermissionHelper() {
    }

    public static List<String> getPermissions() {
        return Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** True when any of the location permissions is granted. */
    public static boolean isGranted() {
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(Globals.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
