/*
 * Background pings: the kinds of data a worker reports, and each kind's ping configuration as the
 * remote config gives it (Gson-read).
 */
package com.pf.heartbeat;

import com.pf.common.gson.Gsonlizable;

public final class PfWorkManager {
    private PfWorkManager() {
    }

    public enum DataType {
        NOTIFICATION,
        LOCATION,
        FLUSH,
        LIVE
    }

    @Gsonlizable
    public static class WorkerPingConfig {
    }
}
