/*
 * What the camera may do on this device: a device on the remote config's low-end list is low-end.
 * Device names a device by manufacturer and model; CURRENT is this one.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.os.Build;

import java.util.Objects;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.abtest.ABTestController;
import android.app.ActivityManager;
import android.content.Context;
import java.util.Locale;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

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


    /**
     * True when the system marks this model as a low-memory device.
     */
    public static boolean isLowMemoryModel() {
        ActivityManager manager = (ActivityManager) Globals.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }

    /**
     * A device model by maker and model name; progressDialog is this device.
     */
    public static final class ModuleInstallCallback {
        public static final ModuleInstallCallback progressDialog = new ModuleInstallCallback(Build.MANUFACTURER, Build.MODEL);

        public final String manufacturer;
        public final String model;

        public ModuleInstallCallback(String manufacturer, String model) {
            this.manufacturer = manufacturer == null ? "" : manufacturer;
            this.model = model == null ? "" : model;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ModuleInstallCallback
                    && manufacturer.equalsIgnoreCase(((ModuleInstallCallback) o).manufacturer)
                    && model.equalsIgnoreCase(((ModuleInstallCallback) o).model);
        }

        @Override
        public int hashCode() {
            return (manufacturer.toLowerCase(Locale.US) + "/" + model.toLowerCase(Locale.US)).hashCode();
        }
    }

    /** What this device can do, as the face engine is set up for it. */
    public static Capability getCapability() {
        return new Capability(isLowEndDevice(), isLowMemoryModel());
    }

    /** The device's class for the face engine: low end, and low on memory. */
    public static final class Capability {
        public final boolean lowEndDevice;
        public final boolean lowMemoryModel;

        public Capability(boolean lowEndDevice, boolean lowMemoryModel) {
            this.lowEndDevice = lowEndDevice;
            this.lowMemoryModel = lowMemoryModel;
        }
    }

    // The start-up's support check.

    /**
     * Whether the face engine runs on this device: it is built for the arm and x86 instruction
     * sets (32 and 64 bits). A device that reports none of its own is taken as supported.
     */
    public static final class DeviceInfo {
        private static final java.util.List<String> ENGINE_ABIS = java.util.Arrays.asList("arm64-v8a", "armeabi-v7a", "x86_64", "x86");

        /** The test settings skip the check (developer tools on). */
        public static final boolean skipCheck = debug.DebugConfig.isDebugMode();
        public static final boolean isUnsupportedCpu = isUnsupported(Build.SUPPORTED_ABIS);
        /** The test settings force the device to count as supported. */
        public static final boolean isForceSupported = Globals.getAppContext()
                .getSharedPreferences("device_support", Context.MODE_PRIVATE).getBoolean("force_supported", false);

        private DeviceInfo() {
        }

        static boolean isUnsupported(String[] abis) {
            if (abis == null || abis.length == 0) {
                return false;
            }
            for (String abi : abis) {
                if (ENGINE_ABIS.contains(abi)) {
                    return false;
                }
            }
            return true;
        }
    }
}
