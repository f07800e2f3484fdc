package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

/**
 * Addresses of the content server's calls that the second test settings page makes.
 */
public final class NetworkUrls {
    private NetworkUrls() {
    }

    public static String getEnvListUrl() {
        return YMKNetworkAPI.getEnvListUrl();
    }
}
