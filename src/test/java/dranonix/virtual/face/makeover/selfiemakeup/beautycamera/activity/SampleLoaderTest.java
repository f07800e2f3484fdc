/*
 * Tests the sample-photo loader against a local HTTP server that stands in for the content server.
 * One context answers the photo list with addresses that point back at the same server, and
 * another sends each requested file path back as that file's body. Setup stores the server's
 * address in the app preferences and empties the sample folder, so each test starts with nothing
 * downloaded. The loader runs through Completable.create and is awaited for up to ten seconds.
 * listCode sets the status of the list reply, and listCalls counts the list requests.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import app.helpers.SampleManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import io.reactivex.Completable;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sample photos: the first time, their addresses come from the content server and the photos
 * are downloaded into the sample folder before the loader completes; once there, no call is made.
 * A failed call leaves the folder empty, and the loader completes all the same.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleLoaderTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread writes it. It
     * starts at 200, and the failure test sets it to 500.
     */
    private volatile int listCode = 200;
    /**
     * Counts requests to the list endpoint. The once-only test expects it to read 1 after two
     * loads.
     */
    private final AtomicInteger listCalls = new AtomicInteger();
    private File folder;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The real port is read back through getAddress
        // wherever a URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/getSamplePhotos", exchange -> {
            listCalls.incrementAndGet();
            // Built inside the handler so the photo addresses carry the port the server actually
            // bound.
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            // The body is the same whatever listCode holds; only the status line changes between
            // the two tests.
            send(exchange, listCode, "{\"status\":\"OK\",\"result\":{\"photos\":[\"" + host + "/files/face.jpg\",\"" + host + "/files/lips.jpg\"]}}");
        });
        // Each file's content is its own request path, so the downloaded 2_lips.jpg must contain
        // "/files/lips.jpg", as the first test checks.
        server.createContext("/files/", exchange -> send(exchange, 200, exchange.getRequestURI().getPath()));
        server.start();
        // commit writes synchronously, so the loader reads this URL rather than an older one.
        Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SampleManager.SAMPLE_ALBUM_NAME);
        // listFiles returns null when the folder does not exist yet; the loop then runs over an
        // empty array.
        File[] old = folder.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
    }

    @After
    public void stopServer() {
        // A zero delay stops the server at once and frees its port before the next test creates a
        // new one.
        server.stop(0);
    }

    /**
     * Declares the exact byte length before writing. Closing the response stream ends the
     * exchange.
     */
    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @Test
    public void samplesAreDownloadedOnceBeforeTheLoaderCompletes() throws Exception {
        // blockingAwait returns false on timeout, so this fails when the loader has not completed
        // within ten seconds.
        assertTrue(Completable.create(new SampleLoader(new AtomicReference<>())).blockingAwait(10, TimeUnit.SECONDS));
        String[] names = folder.list();
        // folder.list gives no fixed order, so the names are sorted before comparing. The 1_ and
        // 2_ prefixes follow the order of the addresses in the list reply.
        Arrays.sort(names);
        assertArrayEquals(new String[]{"1_face.jpg", "2_lips.jpg"}, names);
        assertEquals("/files/lips.jpg", new String(Files.readAllBytes(new File(folder, "2_lips.jpg").toPath()), StandardCharsets.UTF_8));

        // A second loader over the filled folder. listCalls still reading 1 shows it made no list
        // request.
        assertTrue(Completable.create(new SampleLoader(new AtomicReference<>())).blockingAwait(10, TimeUnit.SECONDS));
        assertEquals(1, listCalls.get());
    }

    @Test
    public void failedCallLeavesNoSamples() throws Exception {
        // With a 500 reply the loader must still complete, and needsDownload stays true because
        // nothing was saved.
        listCode = 500;
        assertTrue(Completable.create(new SampleLoader(new AtomicReference<>())).blockingAwait(10, TimeUnit.SECONDS));
        assertTrue(SampleManager.needsDownload());
    }
}
