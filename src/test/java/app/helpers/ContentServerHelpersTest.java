/*
 * Each test here points the app at a small HTTP server on the loopback address and checks what the
 * region, color-product and item-list helpers keep from its answers. The server's handler returns
 * whatever JSON is in the shared answer field at the time of the request, so each test sets answer
 * before it starts a helper call. Helper results arrive on the main thread, so the tests poll with
 * waitFor, which also runs the Robolectric main looper. startServer must write the server URL to
 * the preferences before any helper call, and stopServer frees the port afterwards.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import app.network.response.ItemListResponse;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import gs.RegionSettings;

import io.reactivex.Single;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The region and product helpers: what they keep from the content server's answers and on a failed call. */
@RunWith(RobolectricTestRunner.class)
public class ContentServerHelpersTest {
    /**
     * Bound to port 0, so the system picks a free port; startServer reads the real port back to
     * build the URL.
     */
    private HttpServer server;
    /**
     * Volatile because the test thread writes it and the server's handler thread reads it; a
     * request sent before a test sets it gets an empty body.
     */
    private volatile String answer = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A prefix context, so every endpoint under /service/V2/ receives the same answer.
        server.createContext("/service/V2/", exchange -> {
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The length must be the UTF-8 byte count, not the string length, or a multibyte body
            // would be cut off or left waiting.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // commit() writes at once, so SERVER_URL is already stored when the test body starts its
        // first call.
        Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 5000 times with a 10 ms sleep each time, so it gives up after about 50 seconds.
     * It returns quietly on timeout and leaves the failure to the assertion that follows. Idling
     * the main looper each round runs any result the helper has posted to the main thread.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void regionIsStoredAndAFailedCallStoresTheFallback() throws Exception {
        answer = "{\"status\":\"OK\",\"result\":{\"regionName\":\"Europe\"}}";
        RegionInfoLoader.refreshRegion();
        waitFor(() -> "Europe".equals(RegionSettings.getRegion()));
        assertEquals("Europe", RegionSettings.getRegion());

        answer = "{\"status\":\"ERROR\"}";
        RegionInfoLoader.refreshRegion();
        // An ERROR status has to replace the stored "Europe" with the empty string.
        waitFor(() -> RegionSettings.getRegion().isEmpty());
        assertEquals("", RegionSettings.getRegion());
    }

    @Test
    public void productsAreReplacedOnlyBySuccessfulCalls() throws Exception {
        PerfectColorProductHelper helper = new PerfectColorProductHelper();
        answer = "{\"status\":\"OK\",\"result\":{\"products\":[\"p1\",\"p2\"]}}";
        helper.fetchProducts();
        waitFor(() -> helper.products.size() == 2);
        assertEquals(Arrays.asList("p1", "p2"), helper.products);

        // Nothing is expected to change here, so there is no condition to poll. The test sleeps a
        // fixed 200 ms and idles once, which lets a wrongly posted result arrive before the check.
        answer = "not json";
        helper.fetchProducts();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("p1", "p2"), helper.products);
    }

    @Test
    public void itemNamesKeepOrderAndSelection() throws Exception {
        answer = "{\"status\":\"OK\",\"result\":{\"items\":[{\"name\":\"A\",\"selected\":true},"
                + "{\"name\":\"B\"},{\"name\":\"A\",\"selected\":true}]}}";
        ItemListResponse[] response = new ItemListResponse[1];
        // The callback stores r, which stays null when the call fails, so waitFor stops only on
        // success.
        Single.wrap(ProductListHelper.fetchItems()).subscribe((r, e) -> response[0] = r);
        waitFor(() -> response[0] != null);

        ProductListHelper helper = new ProductListHelper();
        helper.setItems(response[0].getItems());
        // Selected names keep duplicates in their list order. Unique names drop the second "A" and
        // keep first-seen order, so A then B.
        assertEquals(Arrays.asList("A", "A"), helper.getSelectedNames());
        assertEquals(Arrays.asList("A", "B"), helper.getUniqueNames());
        assertEquals(Collections.emptyList(), new ProductListHelper().getSelectedNames());
    }
}
