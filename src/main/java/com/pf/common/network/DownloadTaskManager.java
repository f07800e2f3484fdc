package com.pf.common.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads running now, each under its key: a task is here from its start until it ends.
 */
public final class DownloadTaskManager {
    private static final Map<DownloadKey, DownloadTask> RUNNING = new ConcurrentHashMap<>();

    private DownloadTaskManager() {
    }

    /** The running download of the key; null when none runs. */
    public static DownloadTask getTask(DownloadKey key) {
        return key == null ? null : RUNNING.get(key);
    }

    static void started(DownloadKey key, DownloadTask task) {
        if (key != null) {
            RUNNING.put(key, task);
        }
    }

    static void ended(DownloadKey key, DownloadTask task) {
        if (key != null) {
            RUNNING.remove(key, task);
        }
    }
}
