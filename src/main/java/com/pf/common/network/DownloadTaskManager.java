package com.pf.common.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads that are running now, by key: a list that is opened again finds the download of
 * its item and follows it instead of starting another.
 */
public final class DownloadTaskManager {
    private static final Map<DownloadKey, DownloadTask> tasks = new ConcurrentHashMap<>();

    private DownloadTaskManager() {
    }

    /** The running download of this key, or null. */
    @Nullable
    public static DownloadTask getTask(@NonNull DownloadKey key) {
        return tasks.get(key);
    }

    /** Records a started download under its key until it ends, with a result or an error. */
    public static void put(@NonNull DownloadKey key, @NonNull DownloadTask task) {
        tasks.put(key, task);
        task.whenDone(() -> tasks.remove(key, task));
    }
}
