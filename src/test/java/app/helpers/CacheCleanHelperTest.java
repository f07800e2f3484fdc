/*
 * Runs CacheCleanHelper's wipe methods against the real test database, SharedPreferences and app
 * folders under Robolectric, seeding data first and then asserting that it is gone. cleanAllCaches
 * must empty four tables, remove only the category and film keys from YMKPreference, and delete
 * the sku folder's files. clearAllDataAsync must do nothing until its task is run, and then remove
 * the preferences directory, a database row, and the download and LUT folders. resetAppState and
 * deleteDownloadFolder are checked for the preference entries and paths they touch.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.database.beautyfilm.CategoryMetadataDAO;
import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/** The debug data wipe: caches, database rows, preferences and folders really go. */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanHelperTest {

    @After
    public void close() {
        // Closes the shared database helper after each test, so the next test opens its database
        // again instead of reusing this one's handle.
        DatabaseOpenHelper.Holder.INSTANCE.close();
    }

    private static Context context() {
        return Globals.getAppContext();
    }

    private static long count(SQLiteDatabase db, String table) {
        // queryNumEntries runs a row count over the whole table.
        return DatabaseUtils.queryNumEntries(db, table);
    }

    private static void insert(SQLiteDatabase db, String table, String column, Object value) {
        ContentValues values = new ContentValues();
        // Every value is stored as its string form; insertOrThrow makes a rejected insert fail the
        // test instead of returning -1.
        values.put(column, String.valueOf(value));
        db.insertOrThrow(table, null, values);
    }

    @Test
    public void cleanAllCaches_deletesCategoryRowsWithTheirFilmsAndSettings() {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // Each table is emptied before seeding, so the zero counts afterwards can only mean the
        // wipe removed this test's rows.
        CategoryMetadataDAO.deleteAll(db);
        ContentValues category = new ContentValues();
        category.put("CategoryId", 5L);
        category.put("Version", 1L);
        category.put("Json", "{\"id\":5}");
        db.insertOrThrow("BeautyFilmCategoryMetadata", null, category);
        // Film rows are cleared for category 5, the same category the film row below uses.
        app.database.beautyfilm.BeautyFilmMetadataDAO.deleteAll(db, 5L);
        ContentValues film = new ContentValues();
        film.put("CategoryId", 5L);
        film.put("Json", "{}");
        db.insertOrThrow("BeautyFilmMetadata", null, film);
        app.database.collection.MakeupCollectionInfoDao.deleteAll(db);
        insert(db, "MakeupCollectionInfo", "CollectionId", "c1");
        app.database.makeupitem.MakeupItemDAO.deleteAll(db);
        insert(db, "MakeupItem", "Guid", "g1");

        SharedPreferences ymk = context().getSharedPreferences("YMKPreference", Context.MODE_PRIVATE);
        // The three category and film keys must be removed, while OTHER must survive, which shows
        // that only those keys are cleared; commit writes them synchronously.
        ymk.edit().putLong("BEAUTY_CATEGORY_LAST_MODIFIED_5", 1L)
                .putLong("BEAUTY_FILM_TOTAL_COUNT_5", 3L)
                .putLong("BEAUTY_CATEGORY_LAST_MODIFIED_KEY_BEAUTY_CATEGORY_ALL", 2L)
                .putString("OTHER", "kept").commit();
        File sku = new File(context().getFilesDir(), "sku/a.png");
        sku.getParentFile().mkdirs();
        assertTrue(writeFile(sku));

        CacheCleanHelper.cleanAllCaches();

        // The database is fetched again after the wipe before its tables are counted.
        db = DatabaseAccess.getWritableDatabase2();
        assertEquals(0, count(db, "BeautyFilmCategoryMetadata"));
        assertEquals(0, count(db, "BeautyFilmMetadata"));
        assertEquals(0, count(db, "MakeupCollectionInfo"));
        assertEquals(0, count(db, "MakeupItem"));
        assertFalse(ymk.contains("BEAUTY_CATEGORY_LAST_MODIFIED_5"));
        assertFalse(ymk.contains("BEAUTY_FILM_TOTAL_COUNT_5"));
        assertFalse(ymk.contains("BEAUTY_CATEGORY_LAST_MODIFIED_KEY_BEAUTY_CATEGORY_ALL"));
        assertEquals("kept", ymk.getString("OTHER", null));
        assertFalse(sku.exists());
    }

    @Test
    public void clearAllDataAsync_wipesPreferencesDatabaseAndFoldersOnlyWhenRun() throws Exception {
        SharedPreferences prefs = context().getSharedPreferences("YMKPreference", Context.MODE_PRIVATE);
        prefs.edit().putString("K", "v").commit();
        File prefsDir = CacheCleanHelper.getSharedPrefsDir(context());
        // The preferences file is confirmed on disk first, so the later check that the directory
        // is gone proves an actual deletion.
        assertTrue(new File(prefsDir, "YMKPreference.xml").exists());
        // get() blocks until the database is open, so the insert runs on a ready database.
        SQLiteDatabase db = DatabaseAccess.initData2().get();
        db.execSQL("INSERT OR REPLACE INTO KeyValue (key, value) VALUES ('k', 'v')");
        File download = new File(DownloadFolderHelper.getDownloadFolderPath(), "x/y.bin");
        download.getParentFile().mkdirs();
        assertTrue(writeFile(download));
        File lut = new File(Globals.getLabLutFolderPath(), "l.bin");
        lut.getParentFile().mkdirs();
        assertTrue(writeFile(lut));

        xt.e_2 task = CacheCleanHelper.clearAllDataAsync();
        // Building the task deletes nothing; the download file is still there.
        assertTrue(download.exists());

        // Completable.wrap adapts the task, which then runs on the io scheduler while the test
        // blocks until it completes.
        Completable.wrap(task).subscribeOn(Schedulers.io()).blockingAwait();

        assertFalse(prefsDir.exists());
        assertFalse(new File(DownloadFolderHelper.getDownloadFolderPath()).exists());
        assertFalse(lut.exists());
        // A freshly opened database must not contain the 'k' row inserted before the wipe.
        SQLiteDatabase reopened = DatabaseAccess.initData2().get();
        try (android.database.Cursor cursor = reopened.rawQuery("SELECT value FROM KeyValue WHERE key = 'k'", null)) {
            assertFalse(cursor.moveToFirst());
        }
    }

    @Test
    public void resetAppState_forgetsSettingsAndPurchaseState() {
        context().getSharedPreferences("YMKPreference", Context.MODE_PRIVATE).edit().putString("K", "v").commit();
        context().getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE).edit().putString("COUNTRY_CODE", "FR").commit();
        SharedPreferences iap = context().getSharedPreferences("IAP_HELPER", Context.MODE_PRIVATE);
        iap.edit().putBoolean("PENDING_PURCHASE", true).putBoolean("STORE_SUBSCRIBED", true).commit();

        CacheCleanHelper.resetAppState();

        assertNull(context().getSharedPreferences("YMKPreference", Context.MODE_PRIVATE).getString("K", null));
        // After the reset, the country code reads back as an empty string rather than "FR".
        assertEquals("", com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper.getCountryCode());
        assertFalse(iap.contains("PENDING_PURCHASE"));
        assertFalse(iap.contains("STORE_SUBSCRIBED"));
    }

    @Test
    public void deleteDownloadFolder_leavesAFileAtThatPathAlone() throws Exception {
        File path = new File(DownloadFolderHelper.getDownloadFolderPath());
        // Removes any download folder first, so the path can then hold a plain file.
        org.apache.commons.io.FileUtils.deleteQuietly(path);
        assertTrue(writeFile(path));

        CacheCleanHelper.deleteDownloadFolder();

        // A regular file sitting at the download folder path is left in place.
        assertTrue(path.isFile());
    }

    /**
     * Reports failure as false rather than throwing, so callers can assert on it; it writes a
     * single "x" in UTF-8, and commons-io creates any missing parent directories.
     */
    private static boolean writeFile(File file) {
        try {
            org.apache.commons.io.FileUtils.writeStringToFile(file, "x", "UTF-8");
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
