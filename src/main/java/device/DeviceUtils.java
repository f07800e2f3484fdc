package device;

import android.provider.Settings;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * What the device's settings say.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Whether the user has turned animations off (animator duration scale 0). */
    public static boolean isAnimationDisabled() {
        return Settings.Global.getFloat(Globals.getAppContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }
}
