package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import com.pf.common.network.NetworkTaskManager;

import xt.n_2;

/** The editor's view of the network tasks. */
public final class NetworkTaskUtils {
    private NetworkTaskUtils() {
    }

    /** The look as the result of a task, for the steps that work on it. */
    public static com.google.common.util.concurrent.ListenableFuture<com.pf.ymk.model.YMKPrimitiveData.PrimitiveLookData> fromPrimitive(
            com.pf.ymk.model.YMKPrimitiveData.PrimitiveLookData look) {
        return com.google.common.util.concurrent.Futures.immediateFuture(look);
    }

    /** How each network task ends, from now on. */
    public static n_2<NetworkTaskManager.Result> observeTaskResults() {
        return new n_2<>(NetworkTaskManager.results());
    }
}
