package app.refresh;

import android.os.AsyncTask;

import com.google.common.util.concurrent.ListenableFutureTask;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.CacheProviders;

import java.util.concurrent.Callable;

/** The refresh that makes the status and makeup tree caches ask the server again. */
public final class RefreshTasks {
    private RefreshTasks() {
    }

    public static ListenableFutureTask<Boolean> refreshAsync() {
        ListenableFutureTask<Boolean> task = ListenableFutureTask.create((Callable<Boolean>) () -> {
            CacheProviders.invalidateAll();
            return true;
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        return task;
    }
}
