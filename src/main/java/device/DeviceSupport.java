package device;

import android.content.pm.PackageManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Whether the device can take part in a one-to-one video consultation: it needs a front camera.
 */
public final class DeviceSupport {
    private DeviceSupport() {
    }

    public static boolean isSupported() {
        return Globals.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }
}
