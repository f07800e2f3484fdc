package version;

import android.content.Context;
import android.content.pm.PackageManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The installed app's version name, as the package manager reports it.
 */
public final class VersionInfo {
    private VersionInfo() {
    }

    /** The version name; "" when the package manager does not know it. */
    public static String getVersionName() {
        final Context context = Globals.getAppContext();
        try {
            final String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
