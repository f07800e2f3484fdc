package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * Android's media store for a test: a provider under the "media" authority that answers the
 * picker's queries with SQL over a table of photos; each photo is a real small PNG file.
 */
public final class MediaStoreRule extends ExternalResource {
    private static SQLiteDatabase db;
    private File folder;
    /** Screens opened on the photos, closed after the test: an open editor keeps hearing the toolbar's shared events. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            indexScannedFiles();
            // images and video live in one table, told apart by the path's kind segment
            String kind = uri.getPathSegments().get(1);
            String where = "kind='" + kind + "'" + (selection == null ? "" : " AND (" + selection + ")");
            return db.query("media", projection, where, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's media scanner: a photo file that the app had scanned joins the store, in the bucket of its folder. */
    private static synchronized void indexScannedFiles() {
        for (String path : org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths()) {
            File file = new File(path);
            if (file.isFile() && android.database.DatabaseUtils.queryNumEntries(db, "media", "_data=?", new String[] {path}) == 0) {
                ContentValues values = new ContentValues();
                values.put("kind", "images");
                values.put("bucket_id", file.getParent().toLowerCase().hashCode());
                values.put("bucket_display_name", file.getParentFile().getName());
                values.put("_data", path);
                values.put("date_added", file.lastModified() / 1000);
                db.insertOrThrow("media", null, values);
            }
        }
    }

    @Override
    protected void before() throws Exception {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, kind TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER, relative_path TEXT)");
        folder = java.nio.file.Files.createTempDirectory("media").toFile();
        Robolectric.setupContentProvider(Provider.class, "media");
    }

    @Override
    protected void after() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        opened.clear();
        db.close();
    }

    /** Closes the screen after the test. */
    public void closeAfter(org.robolectric.android.controller.ActivityController<?> screen) {
        opened.add(screen);
    }

    /** Adds a photo (a real PNG file) to a bucket; returns its id. */
    public long addPhoto(long id, long bucketId, String bucketName, long dateAdded) throws Exception {
        File file = new File(folder, id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return addFile(id, file, bucketId, bucketName, dateAdded);
    }

    /** Adds an image file as it is to a bucket; returns its id. */
    public long addFile(long id, File file, long bucketId, String bucketName, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("kind", "images");
        values.put("bucket_id", bucketId);
        values.put("bucket_display_name", bucketName);
        values.put("_data", file.getPath());
        values.put("date_added", dateAdded);
        db.insertOrThrow("media", null, values);
        return id;
    }

    /** Runs the main looper until the condition holds (background loads post their results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition reached", condition.getAsBoolean());
    }

    /**
     * A user acts on what the screen shows once the app's work behind it is done: the main thread's, the camera effects'
     * thread's and the query threads' tasks, and the tasks that they hand on (a slow machine may still be at them).
     */
    public static void finishWork() throws InterruptedException {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean drained = drain(com.pf.makeupcam.camera.LiveCameraMakeupHelper.EXECUTOR, 1) & drain(app.ui.DatabaseAccess.queryExecutor, 2);
            if (drained && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** Waits until each of the pool's threads has ended the tasks queued before now; whether they were already idle. */
    private static boolean drain(java.util.concurrent.ExecutorService pool, int threads) throws InterruptedException {
        java.util.concurrent.CountDownLatch all = new java.util.concurrent.CountDownLatch(threads);
        long queued = System.nanoTime();
        java.util.concurrent.atomic.AtomicLong started = new java.util.concurrent.atomic.AtomicLong(queued);
        for (int i = 0; i < threads; i++) {
            pool.execute(() -> {
                started.accumulateAndGet(System.nanoTime(), Math::max);
                all.countDown();
                try {
                    all.await(30, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        for (int i = 0; i < 3000 && !all.await(10, java.util.concurrent.TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // a task may wait for the main thread
        }
        return started.get() - queued < 5_000_000;
    }
}
