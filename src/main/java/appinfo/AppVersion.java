/*
 * Reads the installed app's version name from the package manager, turning both a missing package
 * entry and a null versionName into an empty string.
 */
package appinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The installed app's version. */
public final class AppVersion {
    private AppVersion() {
    }

    /** The version name; "" when unknown. */
    public static String getVersionName() {
        try {
            // Flags 0 asks for no extra package details.
            PackageInfo info = Globals.getAppContext().getPackageManager()
                    .getPackageInfo(Globals.getAppContext().getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
