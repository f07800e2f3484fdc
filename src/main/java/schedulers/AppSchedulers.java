/*
 * The schedulers that the panels move their work onto.
 */
package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AppSchedulers {
    /** Reads of the local database: the database's query scheduler. */
    public static final Scheduler QUERY = scheduler.AppSchedulers.background;

    /** Background work of the panels, which reads the local database: the same as QUERY. */
    public static final Scheduler BACKGROUND = QUERY;

    /** Other work kept off the main thread. */
    public static final Scheduler WORKER = Schedulers.io();

    private AppSchedulers() {
    }
}
