/*
 * The app's SQLite databases: Holder.INSTANCE is the built-in one, ChannelRegistry holds one per
 * channel. Each keeps a key/value table that queryValue reads; needsUpgrade tells whether the
 * built-in one on disk is older than this version.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.common.io.Files;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseOpenHelper";
    private static final int VERSION = 1;
    static final String KEY_VALUE_TABLE = "KeyValue";

    private final Context context;
    private final String name;

    public DatabaseOpenHelper(Context context, String name) {
        super(context, name, null, VERSION);
        this.context = context;
        this.name = name;
    }

    public static final class Holder {
        public static final DatabaseOpenHelper INSTANCE = new DatabaseOpenHelper(Globals.getAppContext(), "ymk.db");

        private Holder() {
        }
    }

    /** One helper per channel id, made on first use. */
    public static final class ChannelRegistry {
        private static final Map<String, DatabaseOpenHelper> helpers = new ConcurrentHashMap<>();

        private ChannelRegistry() {
        }

        public static DatabaseOpenHelper get(String channelId) {
            return helpers.computeIfAbsent(channelId,
                    id -> new DatabaseOpenHelper(Globals.getAppContext(), "ymk_channel_" + id + ".db"));
        }

        /** Closes every channel's database and forgets its helper (a later get opens it again). */
        public static void closeAll() {
            for (String id : helpers.keySet()) {
                DatabaseOpenHelper helper = helpers.remove(id);
                if (helper != null) {
                    helper.close();
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + KEY_VALUE_TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL(dao.MakeupItemMetadataDao.CREATE_TABLE);
        database.SkuDao.createTables(db);
        database.PatternDao.createTables(db);
        u7.PatternColorDao.createTables(db);
        database.PaletteDao.createTables(db);
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao.createTables(db);
        skumodel.SkuTemplateDao.createTables(db);
        database.LookDao.createTables(db);
        z7.LookRelationDao.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** Opens (creating if needed) the database; a failed open gives a failed future. */
    public ListenableFuture<SQLiteDatabase> initData() {
        try {
            return Futures.immediateFuture(getWritableDatabase());
        } catch (Throwable t) {
            return Futures.immediateFailedFuture(t);
        }
    }

    /** Deletes the database file; the caller closes the helper first. */
    public void deleteData() {
        context.deleteDatabase(name);
    }

    /** Copies the database file to the app's external files folder, under export/. */
    public void export() {
        File source = context.getDatabasePath(name);
        File folder = new File(context.getExternalFilesDir(null), "export");
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            Files.copy(source, new File(folder, name));
        } catch (IOException e) {
            Log.error(TAG, "export " + name, e);
        }
    }

    public void logState() {
        File file = context.getDatabasePath(name);
        Log.w(TAG, name + ": exists=" + file.exists() + ", size=" + file.length() + ", path=" + file.getPath());
    }

    /** Whether the built-in database on disk was made by an older version of this helper. */
    public static boolean needsUpgrade() {
        File file = Globals.getAppContext().getDatabasePath(Holder.INSTANCE.name);
        if (!file.exists()) {
            return false;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return db.getVersion() < VERSION;
        } catch (RuntimeException e) {
            Log.error(TAG, "cannot read the version of " + file, e);
            return true;
        }
    }

    /** The value stored under key, or null when there is none. */
    public static String queryValue(SQLiteDatabase db, String key) {
        try (Cursor cursor = db.query(KEY_VALUE_TABLE, new String[]{"value"}, "key = ?", new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
