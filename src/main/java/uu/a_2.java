package uu;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler for blocking input and output work.
 */
public final class a_2 {
    private a_2() {
    }

    public static Scheduler c() {
        return Schedulers.io();
    }

    // --- part purchase ---

    /** computation */
    public static Scheduler a() {
        return Schedulers.computation();
    }

    /** newThread */
    public static Scheduler d() {
        return Schedulers.newThread();
    }

    // --- part data ---

    /** from: runs the work on the executor's threads */
    public static io.reactivex.Scheduler b(java.util.concurrent.Executor executor) {
        return Schedulers.from(executor);
    }
}
