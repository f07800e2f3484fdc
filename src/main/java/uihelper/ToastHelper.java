/*
 * Shows the text as a short toast on the app context, with the toast built and shown inside
 * Globals.runOnUiThread rather than directly on the calling thread.
 */
package uihelper;

import android.widget.Toast;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(String text) {
        Globals.runOnUiThread(() -> Toast.makeText(Globals.getAppContext(), text, Toast.LENGTH_SHORT).show());
    }
}
