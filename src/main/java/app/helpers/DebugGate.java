package app.helpers;

import android.content.pm.ApplicationInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Lets debug-only output through only in a debuggable build of the app. */
public final class DebugGate {

    public boolean isEnabled() {
        return (Globals.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
