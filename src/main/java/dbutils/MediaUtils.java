package dbutils;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

/** Runs database work in one transaction, committed only when the work returns normally. */
public final class MediaUtils {
    private MediaUtils() {
    }

    public static <T> T executeInTransaction(SQLiteDatabase db, Callable<T> work) {
        return a7.MediaUtils.callInTransaction(db, work);
    }

    public static void executeInTransactionVoid(SQLiteDatabase db, Runnable work) {
        a7.MediaUtils.callInTransaction(db, () -> {
            work.run();
            return null;
        });
    }
}
