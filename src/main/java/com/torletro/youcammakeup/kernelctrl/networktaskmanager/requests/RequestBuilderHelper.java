package com.torletro.youcammakeup.kernelctrl.networktaskmanager.requests;

import com.pf.common.network.NetworkTaskManager;

import io.reactivex.Scheduler;
import io.reactivex.Single;

/**
 * Sends one request to the content server on a scheduler and answers its parsed response.
 */
public final class RequestBuilderHelper {

    /** A call to the content server that answers its parsed response. */
    public interface Request<T> {
        T call() throws Exception;
    }

    private NetworkTaskManager.TaskPriority priority = NetworkTaskManager.TaskPriority.NORMAL;

    private RequestBuilderHelper() {
    }

    public static RequestBuilderHelper create() {
        return new RequestBuilderHelper();
    }

    /** How urgent the request is; a HIGH one runs on a thread of the highest priority. */
    public RequestBuilderHelper priority(NetworkTaskManager.TaskPriority priority) {
        this.priority = priority;
        return this;
    }

    public <T> Single<T> send(final Request<T> request, Scheduler scheduler) {
        final NetworkTaskManager.TaskPriority chosen = priority;
        return Single.fromCallable(() -> {
            Thread thread = Thread.currentThread();
            int old = thread.getPriority();
            if (chosen == NetworkTaskManager.TaskPriority.HIGH) {
                thread.setPriority(Thread.MAX_PRIORITY);
            }
            try {
                return request.call();
            } finally {
                thread.setPriority(old);
            }
        }).subscribeOn(scheduler);
    }
}
