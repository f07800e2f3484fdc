package uu;

import io.reactivex.Scheduler;

/**
 * The scheduler for blocking input and output work.
 */
public final class IoSchedulers {
    private IoSchedulers() {
    }

    public static Scheduler io() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
