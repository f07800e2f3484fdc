/*
 * Exercises the static database access helpers under Robolectric. The tests write the same key
 * into the built-in database and a per-channel one, read it back through the several lookup paths
 * and clear the built-in data. They also check the thread names of the query executor and
 * scheduler. Both opened helpers are closed after each test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.DataDomainHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper;

/** The app's databases: built-in and per channel, read, cleared. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessTest {

    @After
    public void close() {
        DatabaseOpenHelper.Holder.INSTANCE.close();
        DatabaseOpenHelper.ChannelRegistry.get("c1").close();
    }

    /**
     * Writes one row of the KeyValue table; CONFLICT_REPLACE makes a second put of the same key
     * replace the row instead of failing.
     */
    private static void put(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        db.insertWithOnConflict("KeyValue", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Test
    public void domains_goToTheirOwnDatabase() throws Exception {
        SQLiteDatabase builtIn = DatabaseAccess.initData2().get();
        put(builtIn, "k", "built-in");
        SQLiteDatabase channel = DatabaseAccess.getWritableDatabaseFor(new DataDomainHelper.DataDomain("c1"));
        put(channel, "k", "channel");
        // Distinct instances holding different values under the same key k show that the two
        // domains do not share storage.
        assertNotSame(builtIn, channel);

        assertEquals("built-in", DatabaseAccess.readValue(
                DatabaseAccess.getReadableDatabaseFor(DataDomainHelper.DataDomain.BUILT_IN), "k"));
        assertEquals("channel", DatabaseAccess.readValue(DatabaseAccess.getReadableDatabaseForChannel("c1"), "k"));
        // A key with no row reads as null rather than throwing.
        assertNull(DatabaseAccess.readValue(builtIn, "missing"));
    }

    @Test
    public void clear_deletesTheBuiltInData() {
        put(DatabaseAccess.getWritableDatabase2(), "k", "v");
        assertEquals("v", DatabaseAccess.readValue(DatabaseAccess.getReadableDatabase2(), "k"));
        DatabaseAccess.clearData2();
        assertNull(DatabaseAccess.readValue(DatabaseAccess.getReadableDatabase2(), "k"));
    }

    @Test
    public void queries_runOnTwoNamedThreads() throws Exception {
        // Only thread names are checked: both the executor and the Rx scheduler are expected to
        // run work on threads whose names start with QUERY_EXECUTOR.
        String name = DatabaseAccess.queryExecutor.submit(() -> Thread.currentThread().getName()).get();
        assertTrue(name, name.startsWith("QUERY_EXECUTOR"));
        String onScheduler = io.reactivex.Single.fromCallable(() -> Thread.currentThread().getName())
                .subscribeOn(DatabaseAccess.queryScheduler).blockingGet();
        assertTrue(onScheduler, onScheduler.startsWith("QUERY_EXECUTOR"));
    }
}
