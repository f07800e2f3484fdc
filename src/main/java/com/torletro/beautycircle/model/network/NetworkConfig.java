package com.torletro.beautycircle.model.network;

import com.pf.common.utility.PromisedTask;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

/**
 * The community's network settings for the signed-in account: the content server and the
 * account's country and language, which its requests carry.
 */
public final class NetworkConfig {
    private static volatile NetworkConfig current;

    public final String serverUrl;
    public final String countryCode;
    public final String locale;

    private NetworkConfig(String serverUrl, String countryCode, String locale) {
        this.serverUrl = serverUrl;
        this.countryCode = countryCode;
        this.locale = locale;
    }

    /** The settings as last loaded; null before the first load. */
    public static NetworkConfig getCurrent() {
        return current;
    }

    /** Reads the settings again (for the account now signed in) and keeps them. */
    public static PromisedTask<Void, Void, NetworkConfig> load() {
        return new PromisedTask<Void, Void, NetworkConfig>() {
            @Override
            public NetworkConfig run(Void unused) {
                NetworkConfig config = new NetworkConfig(YMKNetworkAPI.getServerUrl(), AccountManager.getCountryCode(),
                        AccountManager.getAccountLocale());
                current = config;
                return config;
            }
        };
    }
}
