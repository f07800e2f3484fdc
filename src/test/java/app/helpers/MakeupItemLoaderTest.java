/*
 * These tests check how MakeupItemLoader fetches the makeup category tree and when it uses its
 * cache. A loopback server answers only the getMakeupTree endpoint and counts its hits, so a test
 * can tell a cache hit from a fetch. loadMakeupTree returns a future, and each get waits at most 5
 * seconds. MakeupTreeCache.INSTANCE can be filled directly to set up the "fresh but empty" case
 * before the loader runs.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.network.response.MakeupTreeParser;

import com.sun.net.httpserver.HttpServer;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The makeup tree: fetched once and kept for a day; a fresh but empty cache is fetched again; a failed fetch fails. */
@RunWith(RobolectricTestRunner.class)
public class MakeupItemLoaderTest {
    private HttpServer server;
    private volatile String answer = "";
    /**
     * A new counter for each test instance, so each test starts counting from 0.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // An exact endpoint, unlike a prefix for the whole service, so only tree fetches are
        // counted.
        server.createContext("/service/V2/getMakeupTree", exchange -> {
            requests.incrementAndGet();
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void treeIsFetchedOnceThenServedFromTheCache() throws Exception {
        answer = "{\"status\":\"OK\",\"result\":{\"categories\":[{\"id\":1,\"name\":\"lipstick\",\"items\":[\"g1\",\"g2\"]},"
                + "{\"id\":2,\"name\":\"blush\"}]}}";
        Map<String, MakeupTreeParser.MakeupCategory> tree = MakeupItemLoader.loadMakeupTree().get(5, TimeUnit.SECONDS);
        // The keys follow the order of the categories in the answer, lipstick then blush, so the
        // map keeps insertion order.
        assertEquals(Arrays.asList("lipstick", "blush"), Arrays.asList(tree.keySet().toArray()));
        assertEquals(Arrays.asList("g1", "g2"), tree.get("lipstick").itemGuids);

        assertEquals(2, MakeupItemLoader.loadMakeupTree().get(5, TimeUnit.SECONDS).size());
        // Still 1 after two loads, which shows the second one came from the cache.
        assertEquals(1, requests.get());
    }

    @Test
    public void emptyCachedTreeIsFetchedAgainAndAFailedFetchFails() throws Exception {
        // A cached tree with no categories counts as a miss, so the loader fetches even though the
        // entry is fresh.
        MakeupTreeCache.INSTANCE.put("{\"categories\":[]}");
        answer = "{\"status\":\"OK\",\"result\":{\"categories\":[{\"id\":3,\"name\":\"eyeliner\"}]}}";
        assertTrue(MakeupItemLoader.loadMakeupTree().get(5, TimeUnit.SECONDS).containsKey("eyeliner"));
        assertEquals(1, requests.get());

        MakeupTreeCache.INSTANCE.put("{\"categories\":[]}");
        // An ERROR answer over an empty cache must make the future fail, and get then throws
        // ExecutionException.
        answer = "{\"status\":\"ERROR\"}";
        try {
            MakeupItemLoader.loadMakeupTree().get(5, TimeUnit.SECONDS);
            throw new AssertionError("a failed fetch must fail");
        } catch (ExecutionException expected) {
        }
    }
}
