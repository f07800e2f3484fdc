/*
 * Reads the installed package's version name and version code through the package manager, and the
 * debuggable flag from the application info, all for the app context that Globals gives. Each
 * version getter looks the package up anew, and a failed lookup turns into an empty string.
 */
package build;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The installed build: its version name and number, and whether it is debuggable. */
public final class BuildInfo {
    private BuildInfo() {
    }

    private static PackageInfo packageInfo() {
        try {
            return Globals.getAppContext().getPackageManager()
                    .getPackageInfo(Globals.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null tells both version getters that the lookup failed; each turns it into "".
            return null;
        }
    }

    /** "" when unknown. */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code as text; "" when unknown. */
    public static String getBuildNumber() {
        PackageInfo info = packageInfo();
        // The long code keeps the major version in its high 32 bits above the plain version code;
        // PackageInfoCompat reads it on every platform level.
        return info == null ? "" : String.valueOf(PackageInfoCompat.getLongVersionCode(info));
    }

    public static boolean isDebug() {
        // A non-zero bit test means the app was built debuggable.
        return (Globals.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
