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

import com.pf.common.network.Download;
import com.pf.common.network.DownloadKey;
import com.pf.common.network.DownloadTask;
import com.pf.common.network.DownloadTaskManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

import app.ui.DatabaseAccess;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.SingleSubject;

import java.io.File;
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
    private final List<Integer> clicked = new ArrayList<>();

    @org.junit.Before
    public void clear() {
        DatabaseAccess.clearData2();
    }

    @After
    public void close() {
        DatabaseAccess.clearData2();
    }

    private static void insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        DatabaseAccess.getWritableDatabase2().insertOrThrow(table, null, values);
    }

    private static MakeupItemMetadata metadata(String guid, String title) throws Exception {
        return new MakeupItemMetadata(new JSONObject().put("guid", guid).put("title", title));
    }

    private LookAdapter adapter() {
        LookAdapter adapter = new LookAdapter(Collections.<FlexibleItem>emptyList(), () -> false, null);
        adapter.mItemClickListener = (view, position) -> clicked.add(position);
        return adapter;
    }

    private static LookViewHolder holder(LookAdapter adapter) {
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
        insert("Looks", "guid", "rose", "name", "Rose look", "thumbnail", "", "sourceType", "DOWNLOAD", "kept", 0);
        insert("LookRelation", "lookGuid", "rose", "metadataId", 7);
        dao.MakeupItemMetadataDao.upsert(db, 7, metadata("rose", "Rose"));
        insert("FavoriteLooks", "guid", "rose", "position", 1);
        insert("Looks", "guid", "plain", "name", "Plain", "thumbnail", "", "sourceType", "DEFAULT", "kept", 0);

        LookEffectItem.DownloadedItem rose = new LookEffectItem.DownloadedItem("rose");
        assertEquals(LookType.DOWNLOADED, rose.type);
        assertEquals("Rose", rose.getDisplayName());
        assertTrue(rose.isFavorite());

        // a "downloaded" look that the app ships is a built-in one; with no catalogue entry its own name shows
        LookEffectItem.DownloadedItem plain = new LookEffectItem.DownloadedItem("plain");
        assertEquals(LookType.BUILT_IN, plain.type);
        assertNull(plain.getMetadata());
        assertFalse(plain.isFavorite());
        assertEquals("Plain", plain.getDisplayName());
    }

    @Test
    public void storeLookRow_followsTheRunningDownloadToItsEnd() throws Exception {
        SingleSubject<Download.Result> result = SingleSubject.create();
        PublishSubject<Download.Progress> progress = PublishSubject.create();
        DownloadTaskManager.put(DownloadKey.Look.of("shop1"), new DownloadTask(result, progress));
        LookEffectItem.ShopItem2 item = new LookEffectItem.ShopItem2(metadata("shop1", "Shop look"));
        LookAdapter adapter = adapter();
        LookViewHolder holder = holder(adapter);

        item.bindViewHolder(adapter, holder, 1, Collections.emptyList());
        assertEquals(LookEffectItem.InPlaceDownloadState.DOWNLOADING, item.downloadState);
        assertTrue(adapter.downloadingIds.contains("shop1"));
        assertTrue(shown(holder, R.id.lookDownloadButton));

        progress.onNext(new Download.Progress(0.42));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42%", ((TextView) holder.itemView.findViewById(R.id.lookDownloadProgress)).getText().toString());

        result.onSuccess(new Download.Result(new File("shop1.zip")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LookEffectItem.InPlaceDownloadState.DOWNLOAD_COMPLETED, item.downloadState);
        assertFalse(adapter.downloadingIds.contains("shop1"));
        assertNull(DownloadTaskManager.getTask(DownloadKey.Look.of("shop1")));
    }

    @Test
    public void failedDownload_letsTheRowOfferItAgain() throws Exception {
        SingleSubject<Download.Result> result = SingleSubject.create();
        DownloadTaskManager.put(DownloadKey.Look.of("shop2"), new DownloadTask(result, PublishSubject.create()));
        LookEffectItem.ShopItem2 item = new LookEffectItem.ShopItem2(metadata("shop2", "Shop look"));
        LookAdapter adapter = adapter();
        LookViewHolder holder = holder(adapter);
        item.bindViewHolder(adapter, holder, 1, Collections.emptyList());

        result.onError(new java.io.IOException("no server"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter.downloadingIds.contains("shop2"));

        item.bindViewHolder(adapter, holder, 1, Collections.emptyList());
        assertEquals(LookEffectItem.InPlaceDownloadState.CAN_DOWNLOAD, item.downloadState);
        assertTrue(shown(holder, R.id.lookDownloadIcon));
    }

    @Test
    public void taps_toggleBetweenCanDownloadAndDownloading_andReachTheListener() throws Exception {
        LookEffectItem.ShopItem2 item = new LookEffectItem.ShopItem2(metadata("shop3", "Shop look"));
        LookAdapter adapter = adapter();
        LookViewHolder holder = holder(adapter);
        item.bindViewHolder(adapter, holder, 2, Collections.emptyList());
        assertEquals(LookEffectItem.InPlaceDownloadState.CAN_DOWNLOAD, item.downloadState);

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
        assertNotEquals(new LookEffectItem.PlaceholderItem(""), new LookEffectItem.PlaceholderItem(""));
    }
}
