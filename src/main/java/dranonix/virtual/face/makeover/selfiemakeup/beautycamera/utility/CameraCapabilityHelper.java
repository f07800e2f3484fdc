/*
 * What the camera may do on this device: a device on the remote config's low-end list is low-end.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController;

public final class CameraCapabilityHelper {
    private CameraCapabilityHelper() {
    }

    public static boolean isLowEndDevice() {
        return ABTestController.isLowEndDevice();
    }
}
