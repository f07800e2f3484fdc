package helpers;

import android.Manifest;

import java.util.Collections;
import java.util.List;

import kotlin.Pair;

/**
 * The location permissions that the GPS setting asks for: the required coarse one and the
 * optional fine one.
 */
public final class LocationPermissions {
    private LocationPermissions() {
    }

    /** The required permissions, then the optional ones. */
    public static Pair<List<String>, List<String>> getPermissions() {
        return new Pair<>(Collections.singletonList(Manifest.permission.ACCESS_COARSE_LOCATION),
                Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    public static boolean isGranted() {
        return LocationPermissionHelper.isGranted();
    }
}
