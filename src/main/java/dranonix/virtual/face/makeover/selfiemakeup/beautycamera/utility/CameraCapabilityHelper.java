package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Locale;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * What the device can do for the camera features.
 */
public final class CameraCapabilityHelper {
    private CameraCapabilityHelper() {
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
}
