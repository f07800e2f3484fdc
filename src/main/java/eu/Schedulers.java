package eu;

import io.reactivex.Scheduler;

/** The schedulers that the panels move their work onto. */
public final class Schedulers {
    private Schedulers() {
    }

    /** Blocking work: files, network, database. */
    public static Scheduler io() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
