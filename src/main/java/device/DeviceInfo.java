package device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** What the device is. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** A large screen, as the configuration tells. */
    public static boolean isTablet() {
        int size = Globals.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Maker, model and Android version, for reports. */
    public static String describe(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")" + (isTablet() ? " tablet" : "");
    }
}
