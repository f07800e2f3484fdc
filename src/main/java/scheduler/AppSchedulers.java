/*
 * The schedulers that the editing adapters move their work onto.
 */
package scheduler;

import app.ui.DatabaseAccess;

import io.reactivex.Scheduler;

public final class AppSchedulers {
    /** Background work of the panels, which reads the local database: the database's query scheduler. */
    public static final Scheduler background = DatabaseAccess.queryScheduler;

    private AppSchedulers() {
    }
}
