package com.pf.common.utility;

/**
 * Whether a network is up now (as NetworkMonitor tells).
 */
public final class NetworkManager {
    private NetworkManager() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkMonitor.isConnected();
    }
}
