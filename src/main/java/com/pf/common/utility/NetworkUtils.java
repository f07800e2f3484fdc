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
}
