package uu;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The background schedulers.
 */
public final class a_2 {

    private a_2() {
    }

    /** For computation. */
    public static Scheduler a() {
        return Schedulers.computation();
    }

    /** For blocking input and output. */
    public static Scheduler c() {
        return Schedulers.io();
    }

    /** A new thread for each task. */
    public static Scheduler d() {
        return Schedulers.newThread();
    }
}
