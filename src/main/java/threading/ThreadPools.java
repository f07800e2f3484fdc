package threading;

import io.reactivex.Scheduler;

/**
 * The scheduler for background work.
 */
public final class ThreadPools {
    private ThreadPools() {
    }

    public static Scheduler background() {
        return uu.IoSchedulers.io();
    }
}
