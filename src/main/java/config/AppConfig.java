package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Build settings of the app, read from the manifest's application meta-data. */
public final class AppConfig {
    private AppConfig() {
    }

    /** The meta-data value of that name, or the fallback when the manifest has none. */
    public static String getString(Context context, String name, String fallback) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null && data.get(name) != null) {
                return String.valueOf(data.get(name));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // Falls through to the fallback.
        }
        return fallback;
    }

    /** Feature switches of the build (application meta-data, off unless the manifest sets them to "true"). */
    public static final class Features {
        private Features() {
        }

        /** Whether the editor uses its layout with the colour picker (meta-data "color_picker_layout"). */
        public static boolean isColorPickerLayout() {
            return Boolean.parseBoolean(getString(
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext(), "color_picker_layout", "false"));
        }
    }
}
