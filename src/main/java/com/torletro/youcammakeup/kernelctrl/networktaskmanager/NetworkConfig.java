package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

/**
 * How a request to the content server is made: how long it may take to connect and to read, and
 * whether a stored answer may be used instead of asking again.
 */
public final class NetworkConfig {
    private static final NetworkConfig DEFAULT = new NetworkConfig(15_000, 30_000, true);

    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;
    public final boolean useCache;

    public NetworkConfig(int connectTimeoutMillis, int readTimeoutMillis, boolean useCache) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.useCache = useCache;
    }

    /** 15 s to connect, 30 s to read, a stored answer taken when there is one. */
    public static NetworkConfig getDefault() {
        return DEFAULT;
    }
}
