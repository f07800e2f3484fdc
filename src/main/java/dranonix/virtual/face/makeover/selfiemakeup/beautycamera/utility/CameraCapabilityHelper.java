/*
 * What the camera may do on this device: a device on the remote config's low-end list is low-end.
 * Device names a device by manufacturer and model; CURRENT is this one.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.os.Build;

import java.util.Objects;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController;

public final class CameraCapabilityHelper {
    private CameraCapabilityHelper() {
    }

    public static final class Device {
        public static final Device CURRENT = new Device(Build.MANUFACTURER, Build.MODEL);

        public final String manufacturer;
        public final String model;

        public Device(String manufacturer, String model) {
            this.manufacturer = manufacturer;
            this.model = model;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Device)) {
                return false;
            }
            Device other = (Device) o;
            return Objects.equals(manufacturer, other.manufacturer) && Objects.equals(model, other.model);
        }

        @Override
        public int hashCode() {
            return Objects.hash(manufacturer, model);
        }
    }

    public static boolean isLowEndDevice() {
        return ABTestController.isLowEndDevice();
    }
}
