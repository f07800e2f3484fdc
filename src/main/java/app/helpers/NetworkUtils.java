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

    /** Whether more than durationMillis has passed since the time (milliseconds; 0 for never). */
    public static boolean isExpired(long time, long durationMillis) {
        return System.currentTimeMillis() - time > durationMillis;
    }

    /** Shows the message as a short toast. */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Whether the device serves in a store: consultation mode is on. */
    public static boolean isBusinessDevice(Context context) {
        return com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper.Consultation.isEnabled();
    }

    /** Whether the signed-in account is a beauty advisor's. */
    public static boolean isBusinessAccount() {
        return com.torletro.beautycircle.utility.AccountManager.getBaToken() != null;
    }

    /** Whether the feedback row offers the FAQ alone, as the server's settings say. */
    public static boolean isFaqOnly() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils.isFeedbackFaqOnly();
    }

    /** Whether what was fetched at that time (milliseconds) is a day old or more, so due again. */
    public static boolean shouldRefresh(long fetchedAt) {
        return System.currentTimeMillis() - fetchedAt >= java.util.concurrent.TimeUnit.DAYS.toMillis(1L);
    }

    public static boolean isNullOrEmpty(java.util.Collection<?> items) {
        return items == null || items.isEmpty();
    }
}
