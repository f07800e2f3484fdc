/*
 * Drives LauncherLookRepository2's shared instance against a ContentServer made fresh and stopped
 * for each test; tests set canned answers per endpoint with ok() or answer() and read back the
 * recorded server.requests. describe() flattens the merged looks into "first letter of look
 * type:guid" entries so the whole order is checked in one assertion. The tests cover the merge
 * order, a failing look tree, metadata requested in batches of thirty, and placed looks served
 * from a kept answer once the network fails.
 */
package app.norrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.LauncherLookResponse;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.network.dto.nonbc.LauncherLookTemplate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The launcher's looks: placed looks, hot collections and free looks from the content server, merged in their order. */
@RunWith(RobolectricTestRunner.class)
public class LauncherLookRepository2Test {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * shopItems("a", "b") gives {"itemList":[{"guid":"a"},{"guid":"b"}]}.
     */
    private static String shopItems(String... guids) {
        StringBuilder sb = new StringBuilder("{\"itemList\":[");
        for (int i = 0; i < guids.length; i++) {
            sb.append(i > 0 ? "," : "").append("{\"guid\":\"").append(guids[i]).append("\"}");
        }
        return sb.append("]}").toString();
    }

    private static List<String> describe(LauncherLookResponse response) {
        List<String> entries = new ArrayList<>();
        for (LauncherLookTemplate template : response.getContent().getLooks()) {
            entries.add(template.getLookType().charAt(0) + ":" + template.getLookGuid());
        }
        return entries;
    }

    @Test
    public void launcherLooksInterleavePlacedLooksCollectionsAndFreeLooks() {
        // one answer for both shop-the-look lists: the type parameter tells them apart
        server.answers.clear();
        server.ok("getShopTheLook", shopItems("L1", "C1", "C2", "C3", "C4", "C5"));
        server.ok("getLookTree", "{\"nodes\":[{\"guid\":\"root\",\"children\":[{\"guid\":\"L1\"},{\"guid\":\"F1\"},"
                + "{\"guid\":\"F2\"},{\"guid\":\"F3\"},{\"guid\":\"F4\"},{\"guid\":\"F5\"}]}]}");

        LauncherLookResponse response = LauncherLookRepository2.INSTANCE.getLauncherLooks().blockingGet();

        // placed: the first two items (L1, C1); collections: the first four (L1, C1, C2, C3); tree: the
        // first five children less the placed ones (F1..F4)
        assertEquals(List.of("L:L1", "L:C1", "M:L1", "M:C1", "L:F1", "L:F2", "M:C2", "M:C3", "L:F3", "L:F4"),
                describe(response));
        assertEquals("OK", response.getGuid());
        boolean launcherAsked = false;
        boolean collectionAsked = false;
        for (String request : server.requests) {
            // The |= keeps a flag set once any request matches; both lists come from
            // getShopTheLook and differ only in their parameters.
            launcherAsked |= request.contains("type=launcher") && request.contains("inplace=true");
            collectionAsked |= request.contains("type=collection") && request.contains("key=MakeupCollectionV2");
        }
        assertTrue(launcherAsked && collectionAsked);
    }

    @Test
    public void aFailedLookTreeFailsTheLauncherLooks() {
        server.ok("getShopTheLook", shopItems("L1"));
        server.answer("/service/V2/getLookTree", "{\"status\":\"ERROR\"}");

        // ignoreElement drops the value, and blockingGet on the resulting Completable returns the
        // error instead of throwing, or null on success.
        Throwable error = LauncherLookRepository2.INSTANCE.getLauncherLooks().ignoreElement().blockingGet();

        assertTrue(String.valueOf(error), error != null);
    }

    @Test
    public void metadataIsAskedThirtyGuidsAtATime() {
        // Each call gets one item back whatever it asked for, so the item count equals the call
        // count.
        server.ok("getMakeupItems", "{\"itemList\":[{\"guid\":\"g\"}]}");
        List<String> guids = new ArrayList<>();
        for (int i = 0; i < 65; i++) {
            guids.add("g" + i);
        }

        List<MakeupItemMetadata> items = LauncherLookRepository2.INSTANCE.fetchMakeupItemMetadata(guids).blockingGet();

        // 65 guids: calls of 30, 30 and 5, each answering one item
        assertEquals(3, server.requests.size());
        assertEquals(3, items.size());
        // %2C is an encoded comma, so the last call asks for g60 to g64.
        assertTrue(server.requests.get(2), server.requests.get(2).endsWith("guids=g60%2Cg61%2Cg62%2Cg63%2Cg64"));
        assertTrue(LauncherLookRepository2.INSTANCE.fetchMakeupItemMetadata(new ArrayList<>()).blockingGet().isEmpty());
    }

    @Test
    public void placedLooksAreKeptForADay() {
        server.ok("getShopTheLook", shopItems("L1", "L2", "L3"));
        // Three items are offered but only two placed looks come back.
        assertEquals(2, LauncherLookRepository2.INSTANCE.getInplaceLookTask().blockingGet().size());

        // the kept answer serves the placed looks; the collections ask the network every time
        server.answer("/service/V2/getShopTheLook", "{\"status\":\"ERROR\"}");
        assertEquals("L1", LauncherLookRepository2.INSTANCE.getInplaceLookTask().blockingGet().get(0).guid);
        assertTrue(LauncherLookRepository2.INSTANCE.getMakeupCollectionTask().ignoreElement().blockingGet() != null);
    }
}
