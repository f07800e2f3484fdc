/*
 * Shows a message as a short toast, passing the work to Globals.runOnUiThread and using the
 * application context rather than a screen's.
 */
package com.torletro.beautycircle.utility;

import android.widget.Toast;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Short messages on the screen.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String message) {
        Globals.runOnUiThread(() -> Toast.makeText(Globals.getAppContext(), message, Toast.LENGTH_SHORT).show());
    }
}
