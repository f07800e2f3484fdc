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

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<Future<?>> running = ConcurrentHashMap.newKeySet();

    /** Runs the task; it can be cancelled until it ends. */
    public Future<?> submit(TaskPriority priority, Runnable task) {
        final Future<?>[] holder = new Future<?>[1];
        Future<?> future = executor.submit(() -> {
            try {
                task.run();
            } finally {
                running.remove(holder[0]);
            }
        });
        holder[0] = future;
        running.add(future);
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
