package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import com.pf.common.network.NetworkTaskManager;

import xt.n_2;

/** The editor's view of the network tasks. */
public final class NetworkTaskUtils {
    private NetworkTaskUtils() {
    }

    /** How each network task ends, from now on. */
    public static n_2<NetworkTaskManager.Result> observeTaskResults() {
        return new n_2<>(NetworkTaskManager.results());
    }
}
