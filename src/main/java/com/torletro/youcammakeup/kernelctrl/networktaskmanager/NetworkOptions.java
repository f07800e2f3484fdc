/*
 * How the requests of one network task are made: the timeout of their connection. The init call
 * of the app under its own package waits longer, as it carries the first answer of a start.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import com.pf.common.utility.HttpRequest;

public final class NetworkOptions {
    public static final int PRIMARY_TIMEOUT_MILLIS = 60_000;

    private NetworkOptions() {
    }

    public static final class Config {
        public final int timeoutMillis;

        public Config(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public void applyTo(HttpRequest request) {
            request.setTimeout(timeoutMillis);
        }
    }

    public static Config createOptions() {
        return new Config(HttpRequest.TIMEOUT_MILLIS);
    }

    public static Config getPrimaryOptions() {
        return new Config(PRIMARY_TIMEOUT_MILLIS);
    }
}
