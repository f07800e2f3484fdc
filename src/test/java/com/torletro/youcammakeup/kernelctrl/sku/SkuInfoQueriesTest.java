/*
 * Fills the local SKU tables with four SKUs through SkuDao and reads them back through
 * SkuInfoQueries. The checks cover ordered lookup by guid, vendor and language, queries by feature
 * type and subtype, item-to-SKU lookup, and state checks. Queries go through onWorker to a single
 * worker thread, because a query on the main thread is refused, as the last test shows. setUp
 * marks SKU d removed and gives only c a BUILT_IN source type. Each test ends by shutting the
 * worker down and clearing the database.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.pf.ymk.model.ItemSubType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sku.SkuQuery;
import app.ui.DatabaseAccess;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

/** Reading SKUs back from the local SKU tables, as the SKU screens and the SKU sync do. */
@RunWith(RobolectricTestRunner.class)
public class SkuInfoQueriesTest {
    /**
     * One thread serves every query in a test and is shut down in close().
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        db = DatabaseAccess.getWritableDatabase2();
        // a is the only SKU given a version and item entries, in the order a1, a2; every insert
        // stores language en and status NEW.
        insert(sku("a", "acme", "lipstick", "lip_size").setSourceType("DOWNLOAD").setVersion(3)
                .setEntries(Arrays.asList(SkuMetadata.entry("a1").setName("Red").build(), SkuMetadata.entry("a2").setName("Pink").build())));
        insert(sku("b", "O'Brien", "lipstick", "lip_width").setSourceType("DOWNLOAD"));
        insert(sku("c", "acme", "blush", null).setSourceType("BUILT_IN"));
        insert(sku("d", "acme", "lipstick", "lip_size").setSourceType("DOWNLOAD"));
        // d is inserted and then marked removed, so queries return it only when removed SKUs are
        // asked for.
        SkuDao.markRemoved(db, Collections.singletonList("d"));
    }

    @After
    public void close() {
        worker.shutdownNow();
        DatabaseAccess.clearData2();
    }

    private static SkuMetadata.SkuMetadataBuilder sku(String guid, String vendor, String featureType, String subtype) {
        return SkuMetadata.builder(guid).setName("sku " + guid).setVendor(vendor).setFeatureType(featureType).setSubType(subtype);
    }

    private void insert(SkuMetadata.SkuMetadataBuilder builder) throws Exception {
        SkuDao.insert(db, builder.build(), "en", new JSONObject().put("guid", "x"), "NEW");
    }

    /**
     * Submits the call to the worker and blocks for its result; a failure surfaces as an
     * ExecutionException wrapping the original.
     */
    private <T> T onWorker(Callable<T> call) throws Exception {
        return worker.submit(call).get();
    }

    private static List<String> guids(List<SkuInfo> infos) {
        List<String> guids = new ArrayList<>();
        for (SkuInfo info : infos) {
            guids.add(info.getGuid());
        }
        return guids;
    }

    @Test
    public void sortedInfosFollowTheGivenOrderAndKeepVendorLanguageAndDeletion() throws Exception {
        List<SkuInfo> infos = onWorker(() -> SkuInfoQueries.getSortedSkuInfos(db, Arrays.asList("c", "a", "d"), "acme", "en", false));
        // Results follow the given guid order, c before a, and the removed d drops out because the
        // last argument is false.
        assertEquals(Arrays.asList("c", "a"), guids(infos));
        SkuInfo a = infos.get(1);
        assertEquals("3", a.getVersion());
        assertEquals(Arrays.asList("a1", "a2"), new ArrayList<>(a.getMetadata().getEntries().keySet()));
        assertEquals("Pink", a.getMetadata().getEntries().get("a2").getName());

        // With true, the removed d is returned as well; with language fr nothing matches, since
        // every row was stored under en.
        assertEquals(Arrays.asList("a", "d"), guids(onWorker(() -> SkuInfoQueries.getSortedSkuInfos(db, Arrays.asList("a", "d"), "acme", "en", true))));
        assertTrue(onWorker(() -> SkuInfoQueries.getSortedSkuInfos(db, Arrays.asList("a"), "acme", "fr", false)).isEmpty());
        // A vendor with a quote in it is matched as a value, not read as SQL.
        assertEquals(Collections.singletonList("b"), guids(onWorker(() -> SkuInfoQueries.getSortedSkuInfos(db, Arrays.asList("b"), "O'Brien", "en", false))));
    }

    @Test
    public void queryMatchesFeatureTypeSubtypeAndDownloadedSkusOnly() throws Exception {
        SkuQuery lipSize = new SkuQuery.Builder().featureType("lipstick").itemSubTypes(Collections.singletonList(ItemSubType.LIP_SIZE)).build();
        // Only a matches: b is a lipstick with subtype lip_width, and d shares a's subtype but is
        // removed.
        assertEquals(Collections.singletonList("a"), guids(onWorker(() -> SkuInfoQueries.loadSkuInfoList(db, lipSize, "en"))));

        SkuQuery lipstick = new SkuQuery.Builder().setFeatureType("lipstick").build();
        // Without a subtype, both live downloaded lipsticks match, a before b.
        assertEquals(Arrays.asList("a", "b"), onWorker(() -> SkuInfoQueries.queryGuids(db, lipstick, "en")));

        // The built-in blush is not a downloaded SKU.
        SkuQuery blush = new SkuQuery.Builder().featureType("blush").build();
        assertTrue(onWorker(() -> SkuInfoQueries.queryGuids(db, blush, "en")).isEmpty());
    }

    @Test
    public void itemLeadsToItsSkuAndAMissingItemFails() throws Exception {
        // Item a2 belongs to SKU a, so a's SkuInfo comes back.
        assertEquals("a", onWorker(() -> SkuInfoQueries.getValidSkuInfo(db, "a2", Collections.<String>emptyList(), "en")).getGuid());
        try {
            onWorker(() -> SkuInfoQueries.getValidSkuInfo(db, "zz", Collections.<String>emptyList(), "en"));
            throw new AssertionError("no SKU holds item zz");
        } catch (java.util.concurrent.ExecutionException expected) {
            // For an unknown item the query throws a RuntimeException on the worker, which get()
            // wraps in an ExecutionException.
            assertTrue(expected.getCause() instanceof RuntimeException);
        }
    }

    @Test
    public void stateChecksSeeRemovedSkusAndSoundTables() throws Exception {
        assertTrue(onWorker(() -> SkuInfoQueries.isDatabaseStateValidTransactional(db)));
        assertTrue(onWorker(() -> SkuInfoQueries.isSkuStateValidTransactional(db, "a")));
        assertTrue(onWorker(() -> SkuInfoQueries.checkSkusDeleted(db, Collections.singletonList("d"))));
        // d alone counts as deleted, but adding the live a makes the check false.
        assertFalse(onWorker(() -> SkuInfoQueries.checkSkusDeleted(db, Arrays.asList("a", "d"))));
        // The flag decides whether removed SKUs count: d is found with true and missed with false.
        assertTrue(onWorker(() -> SkuInfoQueries.hasSku(db, "d", true)));
        assertFalse(onWorker(() -> SkuInfoQueries.hasSku(db, "d", false)));
        // No SKU is downloaded yet (status NEW).
        assertFalse(onWorker(() -> SkuInfoQueries.checkSkusReady(db, Collections.singletonList("a"))));
        // Calling a SKU query on the main thread is refused.
        try {
            // This call runs on the test's own thread, where the query throws
            // IllegalStateException.
            SkuInfoQueries.hasSku(db, "a", false);
            throw new AssertionError("main-thread query allowed");
        } catch (IllegalStateException expected) {
        }
    }
}
