/*
 * Tells the app that the photo in the editor was loaded again (after an undo or redo that needed
 * it), through the local broadcast ACTION_RELOADED.
 */
package reload;

import android.content.Intent;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class ReloadNotifier {
    public static final String ACTION_RELOADED = "reload.ReloadNotifier.RELOADED";

    private ReloadNotifier() {
    }

    public static void notifyReloaded() {
        Globals.getAppContext().sendBroadcast(new Intent(ACTION_RELOADED).setPackage(Globals.getAppContext().getPackageName()));
    }
}
