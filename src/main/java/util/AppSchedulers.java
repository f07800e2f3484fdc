package util;

import io.reactivex.Scheduler;

/**
 * The schedulers that the editor moves its work onto, as scheduler.AppSchedulers gives them.
 */
public final class AppSchedulers {
    /** Background work that reads the local database: the database's query scheduler. */
    public static final Scheduler BACKGROUND = scheduler.AppSchedulers.background;

    private AppSchedulers() {
    }
}
