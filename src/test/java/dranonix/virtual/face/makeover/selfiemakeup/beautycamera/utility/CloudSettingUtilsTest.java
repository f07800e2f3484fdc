/*
 * Runs CloudSettingUtils against a local HTTP server that records each request body and answers
 * with whatever the test puts in answer and code. Before each test the server address goes into
 * the YMKNetworkAPI preferences, and the settings cache and the CloudExportHelper values are
 * reset, since both outlive a single test. The tests then check the once-a-day fetch and forced
 * refetch, the failures that leave stored settings in place, and the aging credits that come from
 * an export setting.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import aging.viewmodel.AgingAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/** The cloud settings: fetched once a day for all their ids, kept, and read by the features. */
@RunWith(RobolectricTestRunner.class)
public class CloudSettingUtilsTest {
    private HttpServer server;
    /**
     * Counts the requests that reach the handler; tests use it to see whether a fetch happened,
     * and teardown uses it to decide whether it must wait.
     */
    private final AtomicInteger calls = new AtomicInteger();
    /**
     * These fields are volatile because the handler runs on the server's threads while the test
     * thread sets and reads them.
     */
    private volatile String query = "";
    private volatile String answer = "";
    private volatile int code = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the chosen port is read back through
        // getAddress when SERVER_URL is written.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/getCloudSettings", exchange -> {
            calls.incrementAndGet();
            // The request body is kept so a test can check which setting ids were asked for.
            query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The status is sent with the exact body length before the body is written, so a code
            // such as 500 still carries the current answer.
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        // Clearing the cache first means the first unforced query in a test always reaches the
        // server.
        CloudSettingUtils.INSTANCE.clearCache();
        unloadExportValues();
    }

    @After
    public void stopServer() throws Exception {
        server.stop(0);
        // Each kept answer reloads the export values in the background: let that end first.
        if (calls.get() > 0) {
            // Each stored answer reloads the export values off the test thread: this waits until
            // the removal value is loaded, then sleeps briefly so the reload can finish before the
            // values are reset.
            waitFor(() -> !CloudExportHelper.removalUnset());
            Thread.sleep(200);
        }
        unloadExportValues();
    }

    /** The export values live in a process-wide object: each test starts and ends with them not loaded. */
    private static void unloadExportValues() throws Exception {
        // Every AtomicInteger field of CloudExportHelper is set to -1, the value these tests treat
        // as not loaded; fields of other types are left alone.
        for (java.lang.reflect.Field field : CloudExportHelper.class.getDeclaredFields()) {
            if (field.getType() == AtomicInteger.class) {
                field.setAccessible(true);
                ((AtomicInteger) field.get(CloudExportHelper.INSTANCE)).set(-1);
            }
        }
    }

    private static String setting(String id, String payload) {
        // The payload is JSON carried as a string, so its quotes are escaped: {"export":3} becomes
        // "{\"export\":3}" inside the outer object.
        return "{\"id\":\"" + id + "\",\"payload\":\"" + payload.replace("\"", "\\\"") + "\"}";
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 2000 times, 25 ms apart (about 50 seconds), then asserts once more so a
        // timeout fails with "timed out".
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void agingCreditsComeFromTheCloudSettings() throws Exception {
        assertFalse("held back until the settings are read", AgingAvailability.isAvailable());
        answer = "{\"status\":\"OK\",\"result\":[" + setting("ymk_an_aging_export", "{\"export\":3}") + "]}";
        // setForce(true) fetches even when the stored settings are fresh; get() waits only for the
        // fetch, and the credit count is reloaded separately, hence the waitFor.
        CloudSettingUtils.newRequest().setForce(true).query().get();
        waitFor(() -> CloudExportHelper.getCreditCount() == 3);
        assertTrue(AgingAvailability.isAvailableWithCredits());

        answer = "{\"status\":\"OK\",\"result\":[" + setting("ymk_an_aging_export", "{\"export\":0}") + "]}";
        CloudSettingUtils.newRequest().setForce(true).query().get();
        waitFor(() -> CloudExportHelper.getCreditCount() == 0);
        // An export of 0 leaves aging available but with no credits.
        assertTrue(AgingAvailability.isAvailable());
        assertFalse("no credits left", AgingAvailability.isAvailableWithCredits());
    }

    @Test
    public void settingsAreFetchedOnceADayForAllTheirIds() throws Exception {
        answer = "{\"status\":\"OK\",\"result\":[" + setting("ymk_and_feedback", "{\"enabled\":true}") + "]}";
        assertFalse(CloudSettingUtils.isFeedbackEnabled());
        // The cache was cleared in setup, so this unforced query reaches the server.
        CloudSettingUtils.INSTANCE.query().get();
        assertTrue(CloudSettingUtils.isFeedbackEnabled());
        // The body is form-encoded; after decoding, it shows the comma-separated id list with the
        // aging export id and the feedback id.
        String ids = URLDecoder.decode(query, "UTF-8");
        assertTrue(ids, ids.contains("ymk_an_aging_export,") && ids.contains("ymk_and_feedback"));

        // A second unforced query on the same day returns null and sends no request, so calls
        // stays at 1.
        assertNull("fresh settings are not fetched again", CloudSettingUtils.INSTANCE.query().get());
        assertEquals(1, calls.get());
        // builder().setForce(true).execute() forces a fetch just as
        // newRequest().setForce(true).query() does.
        CloudSettingUtils.builder().setForce(true).execute().get();
        assertEquals(2, calls.get());
    }

    @Test
    public void aFailedFetchKeepsTheStoredSettings() throws Exception {
        answer = "{\"status\":\"OK\",\"result\":[" + setting("ymk_and_promote_iap_popup",
                "{\"start_date\":1,\"end_date\":2,\"popup_duration\":3,\"text\":{\"en\":\"Save now\"}}") + "]}";
        CloudSettingUtils.INSTANCE.query().get();

        // An ERROR status and a body that is not JSON are both expected to fail the future with an
        // ExecutionException.
        for (String bad : new String[]{"{\"status\":\"ERROR\"}", "not json"}) {
            answer = bad;
            try {
                CloudSettingUtils.newRequest().setForce(true).query().get();
                fail("the answer is no settings: " + bad);
            } catch (ExecutionException expected) {
            }
        }
        // An HTTP 500 is expected to fail the same way.
        code = 500;
        try {
            CloudSettingUtils.newRequest().setForce(true).query().get();
            fail("the server failed");
        } catch (ExecutionException expected) {
        }

        // After three failed fetches, the config stored by the first fetch is still returned.
        CloudSettingUtils.PromoteIapPopupConfig config = CloudSettingUtils.getPromoteIapPopupConfig();
        assertEquals(3, config.popup_duration);
        assertEquals("Save now", CloudSettingUtils.getLocalizedText(config.text));
        // The earlier lookup found the "en" text, but a map holding only "fr" gives "", so a
        // missing language does not fall back to another entry.
        assertEquals("", CloudSettingUtils.getLocalizedText(Collections.singletonMap("fr", "x")));
    }
}
