/*
 * Runs the start-up init request against an HTTP server started on a free loopback port for each
 * test. The server's handler keeps the latest request body in sent and always answers OK with
 * country US, and init() points the task at that server and returns the parsed answer. The test
 * makes three calls in a row and expects the body's status parameter to go NEW, SAME, UPDATE as
 * the default locale changes.
 */
package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pf.common.network.RequestTask;
import com.sun.net.httpserver.HttpServer;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import app.network.response.InitResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** The start-up init call: its device parameters and whether they are new, the same or changed. */
@RunWith(RobolectricTestRunner.class)
public class InitRequestsTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it; each
     * request replaces it, so it holds only the latest body.
     */
    private volatile String sent = "";
    /**
     * Taken when the instance is made, before any test changes the default, and put back in
     * stopServer.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/init", exchange -> {
            sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = "{\"status\":\"OK\",\"result\":{\"country\":\"US\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        Locale.setDefault(locale);
    }

    private InitResponse init() throws RequestTask.RequestTaskException {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        return new RequestTask.Builder<>(InitRequests.createInitTask(base), InitRequests.initParser()).build().call();
    }

    @Test
    public void initIsSentWithTheDeviceAndItsStatus() throws Exception {
        Locale.setDefault(Locale.US);
        InitResponse response = init();
        assertEquals(YMKNetworkAPI.ResponseStatus.OK, response.status);
        assertEquals("US", response.body.getString("country"));
        assertTrue(sent, sent.contains("lang=en_US") && sent.contains("timezone=") && sent.contains("resolution=")
                && sent.contains("platform=Android") && sent.endsWith("status=NEW"));

        // The locale is the same as on the first call, so the test expects the parameters to count
        // as unchanged.
        init();
        assertTrue(sent, sent.endsWith("status=SAME"));

        // France gives a different lang value from the earlier en_US, which the test expects to be
        // reported as a change.
        Locale.setDefault(Locale.FRANCE);
        init();
        assertTrue(sent, sent.endsWith("status=UPDATE"));
    }
}
