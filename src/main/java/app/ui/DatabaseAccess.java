/*
 * Static gateway to the app's SQLite databases: the built-in one and the per-channel ones held by
 * DatabaseOpenHelper. Opening, clearing and exporting share one lock, so a clear cannot run while
 * another thread is opening a handle. The ...For methods send a DataDomain to the built-in or the
 * channel database. A failed open logs storage diagnostics, then returns null, or rethrows when
 * developer mode is enabled. A two-thread query executor and a scheduler over it are provided for
 * callers.
 */
package app.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.DataDomainHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.CapacityUnit;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper;

import app.core.StorageUtils;

import app.helpers.Logger2;

import app.debug.DeveloperMode;

import app.executors.ExecutorFactory;
import app.executors.ThreadFactories;

import app.schedulers.IoSchedulers;

import io.reactivex.Scheduler;

import java.util.concurrent.ExecutorService;

public class DatabaseAccess {

    /**
     * Guards every open, clear and export below; initData2 and readValue run without it.
     */
    public static final Object lock = new Object();
    /**
     * At most two queries run at once, on threads named QUERY_EXECUTOR; queryScheduler dispatches
     * onto this same pool.
     */
    public static final ExecutorService queryExecutor = ExecutorFactory.newFixedPool(2, ThreadFactories.named("QUERY_EXECUTOR"));
    public static final Scheduler queryScheduler = IoSchedulers.from(queryExecutor);

    @WorkerThread
    public static ListenableFuture<SQLiteDatabase> initData2() {
        Logger2.info("YMKDatabase", "initData()");
        return DatabaseOpenHelper.Holder.INSTANCE.initData();
    }

    @WorkerThread
    public static void clearData2() {
        synchronized (lock) {
            Logger2.info("YMKDatabase", "clearData()");
            // Closed before deleting, so the helper holds no open handle on the data being
            // removed.
            DatabaseOpenHelper.Holder.INSTANCE.close();
            DatabaseOpenHelper.Holder.INSTANCE.deleteData();
        }
    }

    @WorkerThread
    public static void exportData() {
        synchronized (lock) {
            Logger2.info("YMKDatabase", "export()");
            DatabaseOpenHelper.Holder.INSTANCE.export();
        }
    }

    @AnyThread
    public static void logDatabaseFailure() {
        DatabaseOpenHelper.Holder.INSTANCE.logState();
        Log.w("YMKDatabase", "version histories: " + QuickLaunchPreferenceHelper.getVersionHistories());
        Log.w("YMKDatabase", "disk usable space: " + StorageUtils.getUsableSpace(Environment.getDataDirectory(), CapacityUnit.MBS) + " MB");
    }

    @WorkerThread
    public static SQLiteDatabase getReadableDatabase2() {
        synchronized (lock) {
            try {
                return DatabaseOpenHelper.Holder.INSTANCE.getReadableDatabase();
            } catch (Throwable t) {
                logDatabaseFailure();
                Log.e("YMKDatabase", "getReadableDatabase()", t);
                Logger2.error("YMKDatabase", "getReadableDatabase()", t);

                // With developer mode enabled the failure is rethrown; otherwise null is returned,
                // so callers must handle a null database.
                if (DeveloperMode.isEnabled()) {
                    throw t;
                } else {
                    return null;
                }
            }
        }
    }

    @WorkerThread
    public static SQLiteDatabase getWritableDatabase2() {
        synchronized (lock) {
            try {
                return DatabaseOpenHelper.Holder.INSTANCE.getWritableDatabase();
            } catch (Throwable t) {
                logDatabaseFailure();
                Log.e("YMKDatabase", "getWritableDatabase()", t);
                Logger2.error("YMKDatabase", "getWritableDatabase()", t);

                if (DeveloperMode.isEnabled()) {
                    throw t;
                } else {
                    return null;
                }
            }
        }
    }

    @WorkerThread
    public static SQLiteDatabase getReadableDatabaseForChannel(@NonNull final String channelId) {
        synchronized (lock) {
            try {
                // The begin and end calls use the same value, so the section covers just the
                // channel open.
                DataDomainHelper.beginSection(65571);
                try {
                    return DatabaseOpenHelper.ChannelRegistry.get(channelId).getReadableDatabase();
                } finally {
                    DataDomainHelper.endSection(65571);
                }
            } catch (Throwable t) {
                logDatabaseFailure();
                Log.e("YMKDatabase", "getReadableDatabase with channel id=" + channelId, t);
                Logger2.error("YMKDatabase", "getReadableDatabase with channel id=" + channelId, t);

                if (DeveloperMode.isEnabled()) {
                    throw t;
                } else {
                    return null;
                }
            }
        }
    }

    @WorkerThread
    public static SQLiteDatabase getWritableDatabaseForChannel(@NonNull final String channelId) {
        synchronized (lock) {
            try {
                DataDomainHelper.beginSection(65571);
                try {
                    return DatabaseOpenHelper.ChannelRegistry.get(channelId).getWritableDatabase();
                } finally {
                    DataDomainHelper.endSection(65571);
                }
            } catch (Throwable t) {
                logDatabaseFailure();
                Log.e("YMKDatabase", "getWritableDatabase with channel id=" + channelId, t);
                Logger2.error("YMKDatabase", "getWritableDatabase with channel id=" + channelId, t);

                if (DeveloperMode.isEnabled()) {
                    throw t;
                } else {
                    return null;
                }
            }
        }
    }

    @WorkerThread
    public static SQLiteDatabase getReadableDatabaseFor(@NonNull final DataDomainHelper.DataDomain dataDomainType) {
        // Built-in domains use the shared database; any other domain is opened by its channel ID
        // through the channel methods, with the same null-on-failure rule.
        return DataDomainHelper.isBuiltIn(dataDomainType) ? getReadableDatabase2() : getReadableDatabaseForChannel(dataDomainType.getChannelId());
    }

    @WorkerThread
    public static SQLiteDatabase getWritableDatabaseFor(@NonNull final DataDomainHelper.DataDomain dataDomainType) {
        return DataDomainHelper.isBuiltIn(dataDomainType) ? getWritableDatabase2() : getWritableDatabaseForChannel(dataDomainType.getChannelId());
    }

    @WorkerThread
    public static String readValue(final SQLiteDatabase db, final String key) {
        // Takes no lock and passes the caller's handle straight through, so db must be an open,
        // non-null database, such as one returned by the methods above.
        return DatabaseOpenHelper.queryValue(db, key);
    }

    // The shared database under the names the cache strategies use.

    /** The database of the task's data domain. */
    public static SQLiteDatabase getReadableDatabaseFor(@NonNull final com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext taskContext) {
        return getReadableDatabaseFor(taskContext.getDataDomain());
    }

    public static SQLiteDatabase getWritableDatabaseFor(@NonNull final com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext taskContext) {
        return getWritableDatabaseFor(taskContext.getDataDomain());
    }

    @WorkerThread
    public static SQLiteDatabase getReadableDatabase() {
        return getReadableDatabase2();
    }

    @WorkerThread
    public static SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase2();
    }

    /** The database that the lookups of a task group read: the shared one. */
    public static SQLiteDatabase getReadableDatabaseFor(@NonNull final com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskGroup taskGroup) {
        return getReadableDatabase();
    }

    /** The query threads (queryScheduler). */
    public static final Scheduler SCHEDULER = queryScheduler;
    /** The shared database, for reading. */
    @WorkerThread
    public static SQLiteDatabase getDatabase() {
        return getReadableDatabase();
    }

    /** The same as exportData. */
    @WorkerThread
    public static void exportDatabase() {
        exportData();
    }
}
