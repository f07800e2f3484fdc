package com.pf.common.utility;

/**
 * Whether the device is online.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkConnected() {
        return NetworkStateMonitor.isConnected();
    }

    public static boolean isConnected() {
        return NetworkStateMonitor.isConnected();
    }

    public static boolean isAvailable() {
        return NetworkStateMonitor.isConnected();
    }

    /** Whether the device is online (asked through the given context's app). */
    public static boolean isConnected(android.content.Context context) {
        return NetworkStateMonitor.isConnected();
    }

    /** Whether the device is online (asked through the given context's app). */
    public static boolean isAvailable(android.content.Context context) {
        return NetworkStateMonitor.isConnected();
    }
}
