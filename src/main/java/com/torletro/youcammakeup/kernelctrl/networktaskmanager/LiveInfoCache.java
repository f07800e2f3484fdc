/*
 * The static info of the live shows that a live screen has loaded (the products that each show
 * features), kept while the screen is open; the screen clears it when it closes.
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager;

import java.util.ArrayList;
import java.util.List;

import ycl.livecore.model.Live;

public final class LiveInfoCache {
    private static final List<Live.GetStaticLiveInfoResponse> infos = new ArrayList<>();

    private LiveInfoCache() {
    }

    public static synchronized void put(Live.GetStaticLiveInfoResponse info) {
        if (info != null && !infos.contains(info)) {
            infos.add(info);
        }
    }

    public static synchronized void clear() {
        infos.clear();
    }
}
