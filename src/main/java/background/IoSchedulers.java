package background;

import io.reactivex.Scheduler;

/**
 * The scheduler for file and network work.
 */
public final class IoSchedulers {
    private IoSchedulers() {
    }

    public static Scheduler io() {
        return uu.IoSchedulers.io();
    }
}
