package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import android.content.Context;

import com.pf.common.network.NetworkTaskManager;
import com.pf.common.utility.HttpRequest;

import java.util.Collection;

import app.iap.IdListFormatter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import io.reactivex.Single;

/**
 * Fetches the ID-system records of SKU ids from the content server and keeps the last answer in
 * the preferences; the request runs on the network task manager at the given priority.
 */
public final class IdSystemDataHelper {
    private static final NetworkTaskManager TASKS = new NetworkTaskManager();

    private IdSystemDataHelper() {
    }

    /** The server's answer (JSON text), once it is stored; a failed request is the stream's error. */
    public static Single<String> query(Collection<String> skuIds, NetworkTaskManager.TaskPriority priority) {
        return Single.create(emitter -> TASKS.submit(priority, () -> {
            try {
                final HttpRequest request = new HttpRequest(YMKNetworkAPI.getIdSystemDataUrl());
                YMKNetworkAPI.addCommonParams(request);
                request.addParam("skuIds", IdListFormatter.format(skuIds));
                final String response = request.send();
                Globals.getAppContext().getSharedPreferences("IdSystemData", Context.MODE_PRIVATE)
                        .edit().putString("LAST_RESPONSE", response).apply();
                emitter.onSuccess(response);
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }));
    }
}
