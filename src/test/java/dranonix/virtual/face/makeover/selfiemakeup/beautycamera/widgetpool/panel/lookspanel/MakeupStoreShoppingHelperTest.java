/*
 * Tests the makeup store's shopping-link fetch against a local HTTP server that counts its
 * requests and replies with whatever status and body the test has set. Each test points the app's
 * server URL at that server and clears the helper's links. It then checks what the fetch returns,
 * how many requests reached the server, and what the shopping-links cache keeps.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.lookspanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import app.helpers.ShoppingLinksCache;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The makeup store's shopping links: from a server on this machine, then from the cache. */
@RunWith(RobolectricTestRunner.class)
public class MakeupStoreShoppingHelperTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile because the server's handler thread reads status and body while the test thread
     * changes them between fetches.
     */
    private volatile int status = 200;
    /**
     * p2's link is empty, and the tests expect it to be left out of the fetched map and of
     * hasLink.
     */
    private volatile String body = "{\"status\":\"OK\",\"result\":{\"links\":{\"p1\":\"https://shop/p1\",\"p2\":\"\"}}}";

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // server URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/service/V2/getShoppingLinks", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // commit writes synchronously, so the URL is in place before the first fetch.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        MakeupStoreShoppingHelper.clearLinks();
    }

    @After
    public void stopServer() {
        server.stop(0);
        MakeupStoreShoppingHelper.clearLinks();
    }

    private static Map<String, String> fetch() {
        // The ten-second timeout turns a hung request into a failed test; blockingGet rethrows a
        // failed fetch as the RuntimeException that assertFetchFails expects.
        return MakeupStoreShoppingHelper.fetchLinks().timeout(10, TimeUnit.SECONDS).blockingGet();
    }

    @Test
    public void linksFromTheServer_thenFromTheCache() throws Exception {
        Map<String, String> links = fetch();
        assertEquals(Map.of("p1", "https://shop/p1"), links);
        assertEquals(1, requests.get());
        assertFalse(ShoppingLinksCache.INSTANCE.isExpired());

        assertEquals(links, fetch());
        assertEquals("the cache answers", 1, requests.get());

        MakeupStoreShoppingHelper.reloadLinks();
        assertEquals("https://shop/p1", MakeupStoreShoppingHelper.getLink("p1"));
        assertTrue(MakeupStoreShoppingHelper.hasLink("p1"));
        assertFalse(MakeupStoreShoppingHelper.hasLink("p2"));
    }

    @Test
    public void emptyCachedLinks_askTheServerAgain() {
        // An empty cached link map is not reused, so each fetch reaches the server: two fetches,
        // two requests.
        body = "{\"status\":\"OK\",\"result\":{\"links\":{}}}";
        assertTrue(fetch().isEmpty());
        assertTrue(fetch().isEmpty());
        assertEquals(2, requests.get());
    }

    @Test
    public void failedRequests_leaveTheLinksAsTheyWere() throws Exception {
        MakeupStoreShoppingHelper.links.put("old", "https://shop/old");
        status = 500;
        assertFetchFails();
        body = "{\"status\":\"ERROR\"}";
        status = 200;
        assertFetchFails();
        // reloadLinks sends its request in the background: the two failed fetches made requests
        // one and two, this is the third, and the pause lets its failure finish before the links
        // are read.
        MakeupStoreShoppingHelper.reloadLinks();
        waitForRequests(3);
        Thread.sleep(200);
        assertEquals("https://shop/old", MakeupStoreShoppingHelper.getLink("old"));
        assertTrue(ShoppingLinksCache.INSTANCE.isExpired());
        assertNull(ShoppingLinksCache.INSTANCE.getCachedJson());
    }

    private static void assertFetchFails() {
        try {
            fetch();
            fail("the request should fail");
        } catch (RuntimeException expected) {
        }
    }

    private void waitForRequests(int count) throws InterruptedException {
        // Polls every 50 ms for up to 1000 rounds (about 50 seconds), then asserts the exact
        // count, so an extra request also fails.
        for (int i = 0; i < 1000 && requests.get() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, requests.get());
    }
}
