/*
 * Tests MakeupItemMetadataCacheStrategy, which is built from tree items. fromResponse stores their
 * metadata rows in the database, and getFromCache reads the rows back in the tree's order. If any
 * item has no row, or the rows were stored under another default locale, getFromCache fails with
 * an ExecutionException caused by DataHandlers.CacheMissingException.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.network.response.MakeupItemsResponse;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/** The makeup items' metadata kept in the database, for the language it was fetched in. */
@RunWith(RobolectricTestRunner.class)
public class MakeupItemMetadataCacheStrategyTest {

    /**
     * Wraps each id in a TreeItem, keeping the order given.
     */
    private static MakeupItemMetadataCacheStrategy strategy(long... ids) {
        MakeupItemTreeManager.TreeItem[] items = new MakeupItemTreeManager.TreeItem[ids.length];
        for (int i = 0; i < ids.length; i++) {
            items[i] = new MakeupItemTreeManager.TreeItem(ids[i]);
        }
        return new MakeupItemMetadataCacheStrategy(Arrays.asList(items));
    }

    private static void store() throws Exception {
        // The answer lists item 5 before item 7, while the tree asks for 7 then 5.
        strategy(7, 5).fromResponse(new MakeupItemsResponse("{\"status\":\"OK\",\"result\":{\"itemList\":["
                + "{\"id\":5,\"guid\":\"five\"},{\"id\":7,\"guid\":\"seven\"}]}}"));
    }

    @Test
    public void storedItemsComeBackInTheTreeOrder() throws Exception {
        store();
        // The rows come back in tree order, 7 before 5, not in the order the answer gave.
        List<MakeupItemMetadata> cached = strategy(7, 5).getFromCache().get();
        assertEquals("seven", cached.get(0).getGuid());
        assertEquals("five", cached.get(1).getGuid());
    }

    @Test
    public void anItemWithoutARowIsACacheMiss() throws Exception {
        store();
        try {
            // Item 5 has a row but item 9 has none, so the whole lookup misses.
            strategy(5, 9).getFromCache().get();
            fail("item 9 is not stored");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof DataHandlers.CacheMissingException);
        }
    }

    @Test
    public void anotherLanguageDropsTheRows() throws Exception {
        store();
        // Under the French locale the rows no longer match; the locale goes back to US in the
        // finally block.
        Locale.setDefault(Locale.FRANCE);
        try {
            strategy(5).getFromCache().get();
            fail("the rows are of another language");
        } catch (ExecutionException expected) {
        } finally {
            Locale.setDefault(Locale.US);
        }
        try {
            // Back under US the read still misses, so the earlier read deleted the rows rather
            // than merely skipping them.
            strategy(5).getFromCache().get();
            fail("the rows were dropped");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof DataHandlers.CacheMissingException);
        }
    }

    @Test
    public void anEmptyAnswerIsAnError() throws Exception {
        try {
            // An OK answer with an empty itemList is rejected with a RuntimeException instead of
            // being stored.
            strategy(5).fromResponse(new MakeupItemsResponse("{\"status\":\"OK\",\"result\":{\"itemList\":[]}}"));
            fail("no items");
        } catch (RuntimeException expected) {
        }
    }
}
