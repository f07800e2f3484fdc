package database;

import io.reactivex.Scheduler;

import app.ui.DatabaseAccess;

/**
 * The scheduler that database queries run on (the query executor of DatabaseAccess).
 */
public final class DatabaseSchedulers {
    public static final Scheduler query = DatabaseAccess.queryScheduler;

    private DatabaseSchedulers() {
    }
}
