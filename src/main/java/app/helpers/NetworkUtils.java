/*
 * Network checks for the app's screens: whether the device is online (asked of the shared network
 * monitor), and a short on-screen message for a setting that takes effect later.
 */
package app.helpers;

import android.content.Context;
import android.widget.Toast;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** Whether the device is online. */
    public static boolean isConnected() {
        return com.pf.common.utility.NetworkUtils.isConnected();
    }

    /** Same as {@link #isConnected()}. */
    public static boolean isAvailable() {
        return isConnected();
    }

    /** Shows the message as a short toast. */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
