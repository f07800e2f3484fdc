package com.torletro.beautycircle.model.network;

import com.perfectcorp.model.Model;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The community server's start-up: init asks it, on a worker thread, for the addresses it hands
 * out and keeps its answer in NetworkInit; a failed call leaves the answer unset.
 */
public final class NetworkManager {
    private static final String TAG = "NetworkManager";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private NetworkManager() {
    }

    public static void init() {
        EXECUTOR.execute(() -> {
            try {
                final HttpRequest request = new HttpRequest(YMKNetworkAPI.getCommunityInitUrl());
                YMKNetworkAPI.addCommonParams(request);
                NetworkInit.initResponse = Model.parse(Key.Init.Response.class, request.send());
            } catch (Throwable t) {
                Log.e(TAG, "init failed", t);
            }
        });
    }
}
