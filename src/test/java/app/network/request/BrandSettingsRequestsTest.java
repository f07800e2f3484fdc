/*
 * This exercises the brand-settings request and its parser against a loopback server for
 * getBrandSettings. The server records the request body, so a test can check the form parameters
 * sent. call() builds a RequestTask from the brand ids "b1,b2" and the parser, then runs it on the
 * test thread. An ERROR status gives an empty list. An OK status without its result fails with
 * NO_STATUS.
 */
package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pf.common.network.RequestTask;
import com.sun.net.httpserver.HttpServer;

import app.network.response.BrandSettingsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The consultation brands' settings call: its request, the brands read, and a bad answer. */
@RunWith(RobolectricTestRunner.class)
public class BrandSettingsRequestsTest {
    private HttpServer server;
    /**
     * Holds the form-encoded body of the last request.
     */
    private volatile String query = "";
    private volatile String answer = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/getBrandSettings", exchange -> {
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The server's base URL goes to SubscriptionIdsRequestTest.setServer before any call is
        // made.
        SubscriptionIdsRequestTest.setServer("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static BrandSettingsResponse call() throws RequestTask.RequestTaskException {
        return new RequestTask.Builder<>(BrandSettingsRequests.createBrandSettingsTask("b1,b2"),
                BrandSettingsRequests.brandSettingsParser()).build().call();
    }

    @Test
    public void brandSettingsAreFetchedForTheBrands() throws Exception {
        answer = "{\"status\":\"OK\",\"result\":{\"results\":[{\"brandId\":\"b1\"},{\"brandId\":\"b2\"}]}}";
        BrandSettingsResponse response = call();

        assertEquals(2, response.getBrandSettings().size());
        assertEquals("b2", response.getBrandSettings().get(1).json.getString("brandId"));
        // The comma in "b1,b2" is form-encoded as %2C. The platform and a lang parameter must be
        // sent too, and the lang value is not checked.
        assertTrue(query, query.contains("brandIds=b1%2Cb2") && query.contains("platform=Android") && query.contains("lang="));
    }

    @Test
    public void errorStatusGivesNoBrandsAndBadJsonFails() throws Exception {
        answer = "{\"status\":\"ERROR\"}";
        // ERROR is not a failure here; it yields a response with no brands.
        assertTrue(call().getBrandSettings().isEmpty());

        answer = "{\"status\":\"OK\"}";
        try {
            call();
            fail("an OK answer needs its result");
        } catch (RequestTask.RequestTaskException e) {
            assertEquals(RequestTask.NO_STATUS, e.errorCode);
        }
    }
}
