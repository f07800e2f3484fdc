package concurrency;

import io.reactivex.Scheduler;

/** The schedulers that the panels move their work onto. */
public final class WorkerSchedulers {
    /** Background work of the panels, which reads the local database: the database's query scheduler. */
    public static final Scheduler BACKGROUND = scheduler.AppSchedulers.background;

    private WorkerSchedulers() {
    }
}
