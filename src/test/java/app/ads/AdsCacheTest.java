/*
 * Runs the ad cache against a local HTTP server that serves each test's chosen body and counts
 * requests, so the tests can check how often the server is asked and what ends up cached.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.helpers.PeriodicCacheUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared ad cache: it fetches the ad server's answer once, keeps its ads for the placements,
 * and rejects an answer without ads so that the next use asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsCacheTest {

    private HttpServer server;
    private String body;
    private int requests;

    @Before
    public void startServer() throws Exception {
        // The cache is static, so it is cleared first to make each test start with a fresh fetch.
        AdsCache.setCachedAds(null);
        // Port 0 lets the system pick a free loopback port, read back when the server URL is
        // stored.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/service/V2/getAds", exchange -> {
            requests++;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Stores the local server's address as SERVER_URL in the YMKNetworkAPI preferences, which
        // the fetch is expected to use.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void fetchedAdsAreCachedForThePlacements() {
        body = "{\"ads\":{\"result\":[{\"adUnit\":{\"adUnitID\":\"p1\"},\"adUnitItems\":[{\"adSource\":\"admob_banner\",\"adSourceId\":\"u1\"}]}]}}";

        assertTrue(AdsCache.getAds().completable().blockingAwait(5, TimeUnit.SECONDS));
        // Two calls return the same object, so the first fetch is shared rather than repeated.
        assertSame(AdsCache.getAds(), AdsCache.getAds());
        assertTrue(AdsCache.getAds().completable().blockingAwait(5, TimeUnit.SECONDS));

        // Three getAds calls led to a single request.
        assertEquals(1, requests);
        assertNotNull(PeriodicCacheUtils.NATIVE_AD.getJsonCache());
        // The native-ad cache is filled and no longer asks for a query.
        assertEquals(false, PeriodicCacheUtils.NATIVE_AD.isNeedQuery());
    }

    @Test
    public void answerWithoutAdsIsRejected() throws InterruptedException {
        body = "{\"status\":\"OK\"}";

        // blockingGet returns the completable's error, or null if it completed.
        Throwable error = AdsCache.getAds().completable().blockingGet();

        assertTrue(error instanceof NullPointerException);
        // The cache is cleared when the fetch ends, just after the error is handed on.
        for (int i = 0; i < 1000 && AdsCache.cachedAds != null; i++) {
            // Polls up to 1000 times at 10 ms, about ten seconds in all.
            Thread.sleep(10);
        }
        assertNull(AdsCache.cachedAds);
        assertNull(PeriodicCacheUtils.NATIVE_AD.getJsonCache());
    }
}
