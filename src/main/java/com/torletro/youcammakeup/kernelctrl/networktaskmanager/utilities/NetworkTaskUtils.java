package com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities;

import com.pf.common.network.NetworkTaskManager;

import io.reactivex.Observable;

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
    public static Observable<NetworkTaskManager.Result> observeTaskResults() {
        return NetworkTaskManager.results();
    }
}
