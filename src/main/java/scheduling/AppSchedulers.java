/*
 * The schedulers that the panels move their work onto.
 */
package scheduling;

import io.reactivex.Scheduler;

public final class AppSchedulers {
    /** Background work of the panels, which reads the local database: the database's query scheduler. */
    public static final Scheduler BACKGROUND = scheduler.AppSchedulers.background;

    private AppSchedulers() {
    }
}
