/*
 * Answers whether the device has a connected network, and lets a caller subscribe a receiver to
 * connectivity broadcasts. isConnected asks through the app context from Globals, while register
 * and unregister act on the context the caller passes, so a receiver is removed from the same
 * context that added it.
 */
package com.pf.common.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * Whether the device is online, and receivers told when the connection changes.
 */
public final class NetworkMonitor {
    private NetworkMonitor() {
    }

    public static boolean isConnected() {
        final ConnectivityManager manager = (ConnectivityManager) Globals.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline, not
        // as an error.
        final NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static void register(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Unregisters the receiver; one that is not registered is ignored. */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        // The platform throws IllegalArgumentException for a receiver it does not hold, so a
        // second unregister leaves only a debug log line.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.d("NetworkMonitor", "receiver was not registered");
        }
    }
}
