package com.pf.common.utility;

/** Whether the device can reach the network now. */
public final class NetworkState {
    private NetworkState() {
    }

    public static boolean isAvailable() {
        return NetworkStateMonitor.isConnected();
    }

    /** The same as isAvailable. */
    public static boolean isConnected() {
        return isAvailable();
    }
}
