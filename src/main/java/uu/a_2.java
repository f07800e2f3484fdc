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
}
