/*
 * Seeds three SKUs at version 1 (a downloaded, b and c new) and checks how SkuSyncUtils.syncSkus
 * merges fetched pairs into them. A changed SKU is updated and its prior record kept as a
 * template. A new SKU is added with status NEW, and listed removals are marked. For a cancelled
 * task merging is skipped, yet removals are still written. The tests also run updateSkuDatabase
 * against a local content server and check the per-SKU status cache that decides when a SKU tree
 * is fetched again. After each test the status store and the database are cleared.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.network.response.YmkVersionResponse;
import app.sku.SkuJsonPair;
import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import skumodel.SkuTemplateDao;
import skustatus.SkuStatusStore;

/** The start-up SKU metadata update: merging fetched SKUs into the local tables, and when to fetch again. */
@RunWith(RobolectricTestRunner.class)
public class SkuSyncUtilsTest {
    private SQLiteDatabase db;
    /**
     * Task id 7 is never cancelled, so syncs with this request merge fully; the cancelled case
     * uses its own id, 8.
     */
    private final SkuTreeQuery.Request request = new SkuTreeQuery.Request.Builder().setType("lipstick").setLocale("en").setTaskId(7).build();

    @Before
    public void setUp() throws Exception {
        db = DatabaseAccess.getWritableDatabase2();
        // Only a starts with status DOWNLOAD; b and c start as NEW.
        SkuDao.insert(db, sku("a", 1).build(), "en", json("a", 1), "DOWNLOAD");
        SkuDao.insert(db, sku("b", 1).build(), "en", json("b", 1), "NEW");
        SkuDao.insert(db, sku("c", 1).build(), "en", json("c", 1), "NEW");
    }

    @After
    public void close() {
        SkuStatusStore.INSTANCE.clear();
        DatabaseAccess.clearData2();
    }

    private static SkuMetadata.SkuMetadataBuilder sku(String guid, long version) {
        return SkuMetadata.builder(guid).setName("sku " + guid).setVersion(version).setSourceType("DOWNLOAD")
                .setEntries(Collections.singletonList(SkuMetadata.entry(guid + "1").setName("item").build()));
    }

    private static JSONObject json(String guid, long version) throws Exception {
        return new JSONObject().put("guid", guid).put("version", version);
    }

    /**
     * Pairs a fetched JSON record with metadata of the same guid and version, the form syncSkus
     * takes.
     */
    private static SkuJsonPair pair(String guid, long version) throws Exception {
        return new SkuJsonPair(json(guid, version), sku(guid, version).build());
    }

    @Test
    public void newChangedAndRemovedSkusEndUpInTheTables() throws Exception {
        // a arrives at version 2 (changed), b unchanged at version 1, d is new, and c is listed
        // for removal.
        SkuSyncUtils.syncSkus(Arrays.asList(pair("a", 2), pair("b", 1), pair("d", 1)), Collections.singletonList("c"), request);

        SkuJsonPair a = SkuDao.queryJsonPair(db, "a", "en");
        assertEquals(2, a.getMetadata().getVersion());
        // The merge keeps a's DOWNLOAD status instead of resetting it to NEW.
        assertEquals("a changed but stays downloaded", "DOWNLOAD", a.getMetadata().getStatus());
        assertEquals(2, a.getJson().getInt("version"));
        // The record in use before the change is kept as the SKU's template.
        assertEquals(1, SkuTemplateDao.getTemplate(db, "a", "en").getInt("version"));

        assertEquals("NEW", SkuDao.queryJsonPair(db, "d", "en").getMetadata().getStatus());
        assertNull("unchanged b keeps no template", SkuTemplateDao.getTemplate(db, "b", "en"));
        assertTrue(SkuDao.queryJsonPair(db, "c", "en").getMetadata().isRemoved());
        // c is marked removed rather than deleted: its row still comes back, but hasSku without
        // removed SKUs misses it.
        assertFalse(SkuDao.hasSku(db, "c", false));
        assertTrue(SkuDao.hasSku(db, "d", false));

        // The database update (it asks the content server first) then brings c's items in step, on a
        // worker thread as at start-up.
        contentserver.ContentServer server = contentserver.ContentServer.start(new java.io.File("stubs/contentserver/data"));
        try {
            org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", 0).edit()
                    .putString("SERVER_URL", server.getUrl()).commit();
            // updateSkuDatabase runs on a worker thread and must return true.
            assertTrue(Executors.newSingleThreadExecutor().submit(
                    () -> SkuSyncUtils.updateSkuDatabase(com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext.BUILT_IN)).get());
        } finally {
            server.stop();
        }
        // After the update, c has no live rows left in SkuItem.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "SkuItem", "skuGuid = ? AND isDeleted = 0", new String[]{"c"}));
    }

    @Test
    public void aCancelledTaskStopsMergingButStillWritesRemovals() throws Exception {
        SkuTreeQuery.Request cancelled = new SkuTreeQuery.Request.Builder().setType("lipstick").setLocale("en").setTaskId(8).build();
        // Cancelling id 8 before the sync makes syncSkus skip merging, so a stays at version 1 and
        // d is never inserted, yet c's removal is still written.
        SkuManager.cancelTask(8);
        SkuSyncUtils.syncSkus(Arrays.asList(pair("a", 2), pair("d", 1)), Collections.singletonList("c"), cancelled);

        assertEquals(1, SkuDao.queryJsonPair(db, "a", "en").getMetadata().getVersion());
        assertNull(SkuDao.queryJsonPair(db, "d", "en"));
        assertFalse(SkuDao.hasSku(db, "c", false));
    }

    @Test
    public void aSkuTreeIsFetchedAgainOnlyWhenItsStatusChanged() throws Exception {
        YmkVersionResponse first = version("[{\"guid\":\"g1\",\"status\":3},{\"guid\":\"g2\",\"status\":1}]");
        // Nothing stored yet: stale.
        assertTrue(SkuSyncUtils.isSkuStatusStale(first, "g1"));

        // Storing the statuses of the first response makes g1 current against that same response.
        SkuSyncUtils.saveSkuStatusPreference(first);
        assertFalse(SkuSyncUtils.isSkuStatusStale(first, "g1"));

        YmkVersionResponse second = version("[{\"guid\":\"g1\",\"status\":4},{\"guid\":\"g2\",\"status\":1}]");
        // g1's status went from 3 to 4, so it is stale; g2 stayed at 1.
        assertTrue(SkuSyncUtils.isSkuStatusStale(second, "g1"));
        assertFalse(SkuSyncUtils.isSkuStatusStale(second, "g2"));
        assertTrue("a SKU new to the server", SkuSyncUtils.isSkuStatusStale(version("[{\"guid\":\"g3\",\"status\":1}]"), "g3"));

        // A response without the array counts as stale; clearing the caches forgets what was stored.
        assertTrue(SkuSyncUtils.isSkuStatusStale(new YmkVersionResponse("{\"status\":\"OK\",\"result\":{}}"), "g2"));
        SkuSyncUtils.clearAllCaches();
        // After clearAllCaches nothing is stored, so g1 is stale again.
        assertTrue(SkuSyncUtils.isSkuStatusStale(first, "g1"));
    }

    private static YmkVersionResponse version(String statuses) throws Exception {
        // Wraps a status array in the response shape whose result.skuStatuses the staleness check
        // reads.
        return new YmkVersionResponse("{\"status\":\"OK\",\"result\":{\"skuStatuses\":" + statuses + "}}");
    }
}
