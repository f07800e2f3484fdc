package concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Pools of threads for background work. */
public final class ThreadPools {
    private ThreadPools() {
    }

    /** A pool of a fixed number of threads, made by the factory. */
    public static ExecutorService newFixedPool(int threads, ThreadFactory factory) {
        return Executors.newFixedThreadPool(threads, factory);
    }
}
