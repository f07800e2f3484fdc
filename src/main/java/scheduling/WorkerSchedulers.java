package scheduling;

import app.ui.DatabaseAccess;

import io.reactivex.Scheduler;

/** The schedulers that the panels move their work onto. */
public final class WorkerSchedulers {
    /** Reads of the local database: the database's query scheduler. */
    public static final Scheduler query = DatabaseAccess.queryScheduler;

    private WorkerSchedulers() {
    }
}
