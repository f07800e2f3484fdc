/*
 * Runs the subscription-ids request against a loopback server bound to the root path, so it
 * answers whatever path the request uses. The handler records the path and body and replies with
 * the status and body held in the volatile fields, which a test changes before calling. setServer
 * writes the base address to the shared preferences the request is expected to read.
 * assertFailsWith expects a RequestTaskException whose errorCode is NO_STATUS for a non-OK status,
 * a non-JSON body, no listener or an empty address, and the HTTP code itself for an HTTP error.
 */
package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.pf.common.network.RequestTask;
import com.sun.net.httpserver.HttpServer;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetSubscriptionIdsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The subscription-ids call against a server on this machine: its request, answer and errors. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionIdsRequestTest {
    private HttpServer server;
    /**
     * Atomic because the server's handler thread sets it and the test thread reads it.
     */
    private final AtomicReference<String> requestBody = new AtomicReference<>();
    private volatile int status = 200;
    private volatile String answer = "{\"status\":\"OK\"}";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path is kept in front of the body, separated by a space, so a test can check the
            // endpoint as well as the parameters.
            requestBody.set(exchange.getRequestURI().getPath() + " " + read(exchange.getRequestBody()));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        setServer("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Package-private and static so the upload test can reuse it; commit() writes at once, so the
     * address is stored before the task is built.
     */
    static void setServer(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE)
                .edit().putString("SERVER_URL", url).commit();
    }

    @Test
    public void fetchesSubscriptionIdsFromTheSetServer() throws Exception {
        GetSubscriptionIdsResponse response = SubscriptionIdsRequest.createTask().build().call();

        assertEquals("OK", response.status);
        String sent = requestBody.get();
        assertTrue(sent, sent.startsWith("/service/V2/getSubscriptionIdsByCountry "));
        assertTrue(sent, sent.contains("platform=Android"));
    }

    @Test
    public void statusOtherThanOkIsAFailedRequest() throws Exception {
        answer = "{\"status\":\"ERROR\"}";
        assertFailsWith(RequestTask.NO_STATUS);
    }

    @Test
    public void bodyThatIsNotJsonIsAFailedRequest() throws Exception {
        answer = "<html>gateway</html>";
        assertFailsWith(RequestTask.NO_STATUS);
    }

    @Test
    public void httpErrorCarriesItsStatus() throws Exception {
        status = 504;
        assertFailsWith(504);
    }

    @Test
    public void noServerIsAFailedRequest() throws Exception {
        // Stopping before the call leaves nothing listening on the port.
        server.stop(0);
        assertFailsWith(RequestTask.NO_STATUS);
    }

    @Test
    public void noServerSetIsAFailedRequest() throws Exception {
        setServer("");
        assertFailsWith(RequestTask.NO_STATUS);
    }

    private static void assertFailsWith(int code) {
        try {
            SubscriptionIdsRequest.createTask().build().call();
            // fail throws an AssertionError, which the catch below does not take, so a call that
            // succeeds fails the test.
            fail("request should fail");
        } catch (RequestTask.RequestTaskException e) {
            assertEquals(code, e.errorCode);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }
}
