/*
 * Developer mode: on in a debuggable build of the app. Failures that a release build tolerates are
 * rethrown there.
 */
package app.debug;

import android.content.pm.ApplicationInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class DeveloperMode {
    private DeveloperMode() {
    }

    public static boolean isEnabled() {
        return (Globals.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
