package toast;

import android.widget.Toast;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Short messages on the screen.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    /** Shows the message only while developer mode is on. */
    public static void showDebug(String message) {
        if (debug.DeveloperMode.isEnabled()) {
            Toast.makeText(Globals.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

// --- part camera ---

    // --- part camera ---

    /** Shows the message briefly. */
    public static void show(String message) {
        Toast.makeText(Globals.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
