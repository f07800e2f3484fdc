package buildinfo;

import android.content.pm.ApplicationInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** What the installed build is. */
public final class AppContextProvider {
    private AppContextProvider() {
    }

    /** Whether the installed build is debuggable. */
    public static boolean isDebugBuild() {
        return (Globals.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
