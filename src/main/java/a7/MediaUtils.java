package a7;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import kr.ThrowableWrapper;

/**
 * SQL helpers for the media tables. The where clauses that callers build take their values from
 * these methods, which quote each value as an SQL string literal.
 */
public final class MediaUtils {
    private MediaUtils() {
    }

    /** " IN ('a', 'b')" for the given values; " IN ()" matches nothing when they are empty. */
    public static String formatList(Collection<String> values) {
        List<String> quoted = new ArrayList<>();
        for (String value : values) {
            quoted.add(DatabaseUtils.sqlEscapeString(value == null ? "" : value));
        }
        return " IN (" + String.join(", ", quoted) + ")";
    }

    /** The first value as a quoted SQL literal. */
    public static String formatValue(Collection<String> values) {
        String value = values.iterator().next();
        return DatabaseUtils.sqlEscapeString(value == null ? "" : value);
    }

    /** Runs call in one transaction, committed only when it returns normally. */
    public static <T> T callInTransaction(SQLiteDatabase db, Callable<T> call) {
        db.beginTransaction();
        try {
            T result = call.call();
            db.setTransactionSuccessful();
            return result;
        } catch (Throwable t) {
            throw ThrowableWrapper.wrap(t);
        } finally {
            db.endTransaction();
        }
    }
}
