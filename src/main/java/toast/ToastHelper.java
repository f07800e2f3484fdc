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

    /** Shows the string resource briefly. */
    public static void show(int messageId) {
        show(Globals.getAppContext().getString(messageId));
    }

    /** Shows the layout as a short message over the activity. */
    public static void showCustom(android.app.Activity activity, int layoutId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Toast toast = new Toast(activity);
        toast.setView(android.view.LayoutInflater.from(activity).inflate(layoutId, null));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    // --- part screens ---

    /** The same as show. */
    public static void showMessage(String message) {
        show(message);
    }

    /** Shows the message for longer. */
    public static void showLong(String message) {
        Toast.makeText(Globals.getAppContext(), message, Toast.LENGTH_LONG).show();
    }
}
