/*
 * Reads, inserts and updates rows of the QuaviRioMetadata table. Each row is keyed by Tid
 * when Tid is positive and by Guid otherwise. save calls findByTidOrGuid first, so an existing row
 * is never inserted a second time; it is only rewritten through update when the caller asks for
 * that. Every method catches and logs its own exceptions, so failure shows only as a null result,
 * a false return or nothing.
 */
package quavirio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.Contract;

import app.ui.DatabaseAccess;

import org.json.JSONObject;

public class QuaviRioMetadataDao {

    /**
     * Returns the first matching row (the query is limited to one), built from its JsonString and IsNew
     * columns. It returns null when nothing matches, a column is missing, the JSON does not parse,
     * or any exception occurs. For example, tid 0 with guid "g" queries Guid=? with ["g"], while
     * tid 5 queries Tid=? with ["5"] and ignores the guid.
     */
    public static QuaviRioMetadata findByTidOrGuid(SQLiteDatabase db, long tid, String guid) {
        String tag = "QuaviRioMetadataDao";

        Cursor cursor = null;
        try {
            // Look up by Tid when one is given, otherwise by Guid
            cursor = db.query(
                    "QuaviRioMetadata",
                    Contract.QuaviRioColumns.ALL_COLUMNS,
                    tid > 0 ? "Tid=?" : "Guid=?",
                    tid > 0 ? new String[]{String.valueOf(tid)} : new String[]{guid},
                    null, null, null, "1");

            if (cursor == null) {
                Log.error(tag, "Failed to query: cursor is null");
                return null;
            }

            if (!cursor.moveToFirst()) {
                Log.warn(tag, "Failure of cursor.moveToFirst().");
                return null;
            }

            final int jsonStringCol = cursor.getColumnIndex("JsonString");
            final int isNewCol = cursor.getColumnIndex("IsNew");
            // getColumnIndex returns -1 for an absent column, and reading with that index would
            // fail, so this case returns null early.
            if (jsonStringCol < 0 || isNewCol < 0) {
                Log.error(tag, "cursor.getColumnIndex() returned negative number");
                return null;
            }

            String jsonString = cursor.getString(jsonStringCol);
            // IsNew is stored as an integer: any positive value means true, and 0 or below means
            // false.
            boolean isNew = cursor.getInt(isNewCol) > 0;

            QuaviRioMetadata entry = new QuaviRioMetadata(new JSONObject(jsonString), isNew);
            return entry;

        } catch (Exception ex) {
            Log.error(tag, "Exception: " + ex.getMessage());
        } finally {
            // Runs on every path, including the early returns and the catch, so the cursor is
            // always released.
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * An existing row is left untouched here; save only logs that the row already exists and
     * returns.
     */
    public static void insert(SQLiteDatabase db, QuaviRioMetadata quaviRio) {
        save(db, quaviRio, false);
    }

    /**
     * When a matching row exists, isUpdate decides whether update rewrites it, and update's result
     * is ignored. Otherwise toContentValues is inserted as a new row, and failures are logged
     * rather than thrown.
     */
    public static void save(SQLiteDatabase db,
                            QuaviRioMetadata quaviRio,
                            boolean isUpdate) {
        String tag = "QuaviRioMetadataDao";

        final long tid = quaviRio.getTid();
        final String guid = quaviRio.getGuid();

        QuaviRioMetadata existSkuEntry = findByTidOrGuid(db, tid, guid);

        if (null != existSkuEntry) {
            Log.error(tag, "Failed to insert: " + quaviRio.getTid() + " because already exist: " + existSkuEntry);
            if (isUpdate) {
                update(db, quaviRio);
            }
            return;
        }

        ContentValues contentValues = quaviRio.toContentValues();
        long id = -1;
        try {
            id = db.insert(DatabaseAccess.readValue(db, "QuaviRioMetadata"), null, contentValues);

            // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so this
            // check catches failures that the catch block would miss.
            if (id < 0) {
                Log.error(tag, "db.insert id: " + id);
            }
        } catch (Exception ex) {
            Log.error(tag, "db.insert exception: " + ex.getMessage());
        }
    }

    /**
     * Writes toUpdateContentValues to the row with the same Tid-or-Guid key. It returns true only
     * when exactly one row changed; zero rows means no match and yields false.
     */
    public static boolean update(SQLiteDatabase db, QuaviRioMetadata quaviRio) {
        String tag = "QuaviRioMetadataDao";

        try {
            ContentValues contentValues = quaviRio.toUpdateContentValues();
            String whereClause = quaviRio.getTid() > 0 ? "Tid=?" : "Guid=?";
            String[] args = quaviRio.getTid() > 0 ? new String[]{String.valueOf(quaviRio.getTid())} : new String[]{String.valueOf(quaviRio.getGuid())};
            int rowsAffected = db.update(DatabaseAccess.readValue(db, "QuaviRioMetadata"), contentValues, whereClause, args);

            if (rowsAffected == 1) {
                return true;
            }

            Log.error(tag, "update rowsAffected != 1, rowsAffected: " + rowsAffected);
        } catch (Exception ex) {
            Log.error(tag, "db.update exception: " + ex.getMessage());
        }

        return false;
    }
}
