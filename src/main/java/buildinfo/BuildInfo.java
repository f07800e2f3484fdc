package buildinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The installed app's version name and code.
 */
public final class BuildInfo {
    private BuildInfo() {
    }

    public static String getVersionName() {
        return version.VersionInfo.getVersionName();
    }

    /** The version code; 0 when the package manager does not know it. */
    public static long getVersionCode() {
        final Context context = Globals.getAppContext();
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
