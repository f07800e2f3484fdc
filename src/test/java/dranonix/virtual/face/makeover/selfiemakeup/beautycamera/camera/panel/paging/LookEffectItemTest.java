/*
 * Tests the camera look list's items against the test database and the download task manager. Rows
 * inserted straight into the Looks, LookRelation and FavoriteLooks tables check the type, display
 * name and favourite flag a downloaded item derives. Shop items are bound to a real inflated view
 * holder while a download task for the same look runs. Latches inside that task hold it until the
 * row has bound, so the row is seen to pick up a running download, show its 42% progress and reach
 * completion or failure. Further tests cover taps and equality by look id.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pf.common.network.NetworkTaskManager;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.DownloadTaskManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

import app.ui.DatabaseAccess;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ws.FlexibleItem;

/** The camera look list's items: what they read from the database and how a row follows a download. */
@RunWith(RobolectricTestRunner.class)
public class LookEffectItemTest {
    /**
     * Adapter positions handed to the click listener, in tap order.
     */
    private final List<Integer> clicked = new ArrayList<>();

    @org.junit.Before
    public void clear() {
        // The database is cleared before each test as well as after, so rows left by any earlier
        // test cannot change what the items read.
        DatabaseAccess.clearData2();
    }

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    /**
     * Takes alternating column names and values and stores every value as a string, so 0 and 7
     * become "0" and "7". insertOrThrow makes a failed insert fail the test.
     */
    private static void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        DatabaseAccess.getWritableDatabase2().insertOrThrow(table, null, values);
    }

    private static MakeupItemMetadata metadata(String guid, String title) throws Exception {
        // Metadata built from a JSON object holding only a guid and a title.
        return new MakeupItemMetadata(new JSONObject().put("guid", guid).put("title", title));
    }

    private LookAdapter adapter() {
        // An empty adapter whose click listener is replaced with one that records positions.
        LookAdapter adapter = new LookAdapter(Collections.<FlexibleItem>emptyList(), () -> false, null);
        adapter.mItemClickListener = (view, position) -> clicked.add(position);
        return adapter;
    }

    private static LookViewHolder holder(LookAdapter adapter) {
        // Inflates the real grid-item layout so the holder can find the download button, icon and
        // progress views by id.
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.camera_effect_grid_item, null);
        return new LookViewHolder(view, adapter);
    }

    private static boolean shown(LookViewHolder holder, int id) {
        return holder.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void downloadedLook_takesItsMetadataAndFavouriteFromTheDatabase() throws Exception {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        // rose is a DOWNLOAD look linked to metadata id 7, titled Rose, and has a favourite row.
        // plain below is a DEFAULT look with none of these.
        insert("Looks", "guid", "rose", "name", "Rose look", "thumbnail", "", "sourceType", "DOWNLOAD", "kept", 0);
        insert("LookRelation", "lookGuid", "rose", "metadataId", 7);
        dao.MakeupItemMetadataDao.upsert(db, 7, metadata("rose", "Rose"));
        insert("FavoriteLooks", "guid", "rose", "position", 1);
        insert("Looks", "guid", "plain", "name", "Plain", "thumbnail", "", "sourceType", "DEFAULT", "kept", 0);

        LookEffectItem.DownloadedItem rose = new LookEffectItem.DownloadedItem("rose");
        assertEquals(LookType.DOWNLOADED, rose.type);
        // The display name comes from the metadata title, Rose, not from the Looks table's name,
        // Rose look.
        assertEquals("Rose", rose.getDisplayName());
        assertTrue(rose.isFavorite());

        // a "downloaded" look that the app ships is a built-in one; with no catalogue entry its own name shows
        LookEffectItem.DownloadedItem plain = new LookEffectItem.DownloadedItem("plain");
        // The DEFAULT source type is what makes this look BUILT_IN even though it is built as a
        // downloaded item.
        assertEquals(LookType.BUILT_IN, plain.type);
        assertNull(plain.getMetadata());
        assertFalse(plain.isFavorite());
        assertEquals("Plain", plain.getDisplayName());
    }

    /** A look download that reports 42% once a row follows it, then ends when let go. */
    private static DownloadTask startDownload(String guid, CountDownLatch followed, CountDownLatch letGo, boolean fails) {
        // The task body first waits on followed, so the 0.42 report comes only after the row has
        // bound and begun following the task. It then waits on letGo before ending with a file
        // result or an IOException.
        DownloadTask task = new DownloadTask(DownloadKey.Look.of(guid), NetworkTaskManager.TaskPriority.HIGH, reporter -> {
            followed.await();
            reporter.report(0.42);
            letGo.await();
            if (fails) {
                throw new IOException("no server");
            }
            return new DownloadTask.Result(new File(guid + ".zip"));
        });
        // The task starts before the item is bound, so the row finds a task already running under
        // the same look key.
        task.start();
        return task;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 5000 rounds of 10 ms, about fifty seconds, idling the main looper so
        // posted UI updates land. It fails if the condition is still false at the end.
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void storeLookRow_followsTheRunningDownloadToItsEnd() throws Exception {
        CountDownLatch followed = new CountDownLatch(1);
        CountDownLatch letGo = new CountDownLatch(1);
        startDownload("shop1", followed, letGo, false);
        LookEffectItem.ShopItem2 item = new LookEffectItem.ShopItem2(metadata("shop1", "Shop look"));
        LookAdapter adapter = adapter();
        LookViewHolder holder = holder(adapter);

        // Binding finds the running task, sets DOWNLOADING and adds the id to the adapter's
        // downloading set. followed is released only afterwards, so the progress report cannot
        // fire before the row listens.
        item.bindViewHolder(adapter, holder, 1, Collections.emptyList());
        followed.countDown();
        assertEquals(LookEffectItem.InPlaceDownloadState.DOWNLOADING, item.downloadState);
        assertTrue(adapter.downloadingIds.contains("shop1"));
        assertTrue(shown(holder, R.id.lookDownloadButton));

        TextView progress = holder.itemView.findViewById(R.id.lookDownloadProgress);
        // The reported fraction 0.42 shows as a whole percent, 42%.
        waitFor(() -> "42%".equals(progress.getText().toString()));

        letGo.countDown();
        // On success the id leaves the adapter's set, and the manager no longer holds a task for
        // the key.
        waitFor(() -> item.downloadState == LookEffectItem.InPlaceDownloadState.DOWNLOAD_COMPLETED);
        assertFalse(adapter.downloadingIds.contains("shop1"));
        assertNull(DownloadTaskManager.getTask(DownloadKey.Look.of("shop1")));
    }

    @Test
    public void failedDownload_letsTheRowOfferItAgain() throws Exception {
        CountDownLatch followed = new CountDownLatch(1);
        // A zero-count latch never blocks, so the task reports progress and throws as soon as the
        // row follows it.
        startDownload("shop2", followed, new CountDownLatch(0), true);
        LookEffectItem.ShopItem2 item = new LookEffectItem.ShopItem2(metadata("shop2", "Shop look"));
        LookAdapter adapter = adapter();
        LookViewHolder holder = holder(adapter);
        item.bindViewHolder(adapter, holder, 1, Collections.emptyList());
        followed.countDown();

        // Once the failure has cleared the id, a fresh bind finds no task and offers the download
        // again through the download icon.
        waitFor(() -> !adapter.downloadingIds.contains("shop2"));
        item.bindViewHolder(adapter, holder, 1, Collections.emptyList());
        assertEquals(LookEffectItem.InPlaceDownloadState.CAN_DOWNLOAD, item.downloadState);
        assertTrue(shown(holder, R.id.lookDownloadIcon));
    }

    @Test
    public void taps_toggleBetweenCanDownloadAndDownloading_andReachTheListener() throws Exception {
        LookEffectItem.ShopItem2 item = new LookEffectItem.ShopItem2(metadata("shop3", "Shop look"));
        LookAdapter adapter = adapter();
        LookViewHolder holder = holder(adapter);
        // No task exists for shop3, so the first bind leaves the row able to download.
        item.bindViewHolder(adapter, holder, 2, Collections.emptyList());
        assertEquals(LookEffectItem.InPlaceDownloadState.CAN_DOWNLOAD, item.downloadState);

        // The first tap flips the state to DOWNLOADING with progress shown, and the second flips
        // it back to CAN_DOWNLOAD. Both taps reach the listener with position 2.
        holder.itemView.performClick();
        assertEquals(LookEffectItem.InPlaceDownloadState.DOWNLOADING, item.downloadState);
        assertTrue(shown(holder, R.id.lookDownloadProgress));
        holder.itemView.performClick();
        assertEquals(LookEffectItem.InPlaceDownloadState.CAN_DOWNLOAD, item.downloadState);
        assertEquals(java.util.Arrays.asList(2, 2), clicked);
    }

    @Test
    public void items_areEqualByLookId_butEmptyIdsOnlyByIdentity() {
        assertEquals(new LookEffectItem.PlaceholderItem("a"), new LookEffectItem.PlaceholderItem("a"));
        assertNotEquals(new LookEffectItem.PlaceholderItem("a"), new LookEffectItem.PlaceholderItem("b"));
        // An empty id falls back to identity, so two separate items with "" are unequal.
        assertNotEquals(new LookEffectItem.PlaceholderItem(""), new LookEffectItem.PlaceholderItem(""));
    }
}
