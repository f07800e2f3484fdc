package com.pf.common.network;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs network tasks on its own threads, and cancels them all on request.
 */
public class NetworkTaskManager {

    /** How urgent a task is. */
    public enum TaskPriority {
        LOW,
        NORMAL,
        HIGH
    }

    /** How a task ended: its priority and whether it ran to its end without an error. */
    public static final class Result {
        public final TaskPriority priority;
        public final boolean succeeded;

        public Result(TaskPriority priority, boolean succeeded) {
            this.priority = priority;
            this.succeeded = succeeded;
        }
    }

    private static final io.reactivex.subjects.PublishSubject<Result> results = io.reactivex.subjects.PublishSubject.create();

    /** Whether the test settings ask for the network requests to be printed to the log. */
    public static boolean isPrintRequestEnabled() {
        return com.torletro.youcammakeup.kernelctrl.TestConfigHelper.getInstance().isPrintNetworkRequest();
    }

    /** The ends of the tasks of every manager, from now on. */
    public static io.reactivex.Observable<Result> results() {
        return results;
    }

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<Future<?>> running = ConcurrentHashMap.newKeySet();

    /** Runs the task; it can be cancelled until it ends. */
    public Future<?> submit(TaskPriority priority, Runnable task) {
        final Future<?>[] holder = new Future<?>[1];
        java.util.concurrent.FutureTask<Void> future = new java.util.concurrent.FutureTask<>(() -> {
            boolean succeeded = false;
            try {
                task.run();
                succeeded = true;
            } finally {
                running.remove(holder[0]);
                synchronized (results) {
                    results.onNext(new Result(priority, succeeded));
                }
            }
        }, null);
        holder[0] = future;
        running.add(future);
        try {
            executor.execute(future);
        } catch (java.util.concurrent.RejectedExecutionException e) {
            running.remove(future);
            throw e;
        }
        return future;
    }

    /** Cancels every task that has not ended (interrupting those that run). */
    public void cancelAll() {
        for (Future<?> future : running) {
            future.cancel(true);
        }
        running.clear();
    }

    /** Takes no more tasks. */
    public void shutdown() {
        executor.shutdown();
    }
}
