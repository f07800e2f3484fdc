/*
 * Thread pools for the app's background work.
 */
package app.executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ExecutorFactory {
    private ExecutorFactory() {
    }

    /** A pool of at most threads threads, made by factory. */
    public static ExecutorService newFixedPool(int threads, ThreadFactory factory) {
        return Executors.newFixedThreadPool(threads, factory);
    }
}
