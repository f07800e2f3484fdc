/*
 * Runs a multipart file upload against a loopback server that stores the raw request body and
 * answers OK with a fixed file url. createTask takes no address, so startServer stores the
 * server's address in shared preferences through SubscriptionIdsRequestTest.setServer. Each test
 * writes a small file, runs the task, reads form fields back from the body with field() and
 * recomputes the expected signature from the nonce that was sent.
 */
package app.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pf.common.network.RequestTask;
import com.sun.net.httpserver.HttpServer;

import app.network.response.UploadResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A file upload: the signed multipart request and the answer. */
@RunWith(RobolectricTestRunner.class)
public class S3UploadRequestTest {
    private HttpServer server;
    private volatile String body = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/uploadFile", exchange -> {
            body = read(exchange.getRequestBody());
            byte[] out = "{\"status\":\"OK\",\"result\":{\"url\":\"http://files/f.jpg\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        SubscriptionIdsRequestTest.setServer("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private File photo() throws Exception {
        // Every call overwrites this one cache file, and its name is what the signature is
        // computed from.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("JPEGDATA".getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static String field(String body, String name) {
        // Matches a part header ending in name="..." followed by the blank line, and captures the
        // value up to the next CR; for ttl 7 the body holds name="ttl"\r\n\r\n7\r\n and this
        // returns "7", or null when no such part exists.
        Matcher m = Pattern.compile("name=\"" + name + "\"\r\n\r\n([^\r]*)\r\n").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void fileIsUploadedWithItsSignatureAndTheAnswerRead() throws Exception {
        UploadResponse response = new RequestTask.Builder<>(
                S3UploadRequest.createTask(photo(), 7, false, "aging", "group"), S3UploadRequest.responseParser()).build().call();

        assertEquals("OK", response.status);
        assertEquals("http://files/f.jpg", response.result.url);
        assertTrue(body.contains("filename=\"face.jpg\"") && body.contains("JPEGDATA"));
        assertEquals("7", field(body, "ttl"));
        assertEquals("aging", field(body, "type"));
        assertEquals("group", field(body, "project"));
        String nonce = field(body, "nonce");
        assertEquals(10, nonce.length());
        // The expected signature takes the file name, the sent nonce, an empty third argument and
        // the ttl text; type and project are not passed to it.
        assertEquals(S3UploadRequest.computeSignature("face.jpg", nonce, "", "7"), field(body, "signature"));
    }

    @Test
    public void permanentFileHasNoLifetime() throws Exception {
        new RequestTask.Builder<>(S3UploadRequest.createTask(photo(), 7, true, "", ""), S3UploadRequest.responseParser()).build().call();
        // With the permanent flag set no ttl part is sent, an empty type is left out altogether,
        // and the signature's ttl argument becomes empty.
        assertEquals(null, field(body, "ttl"));
        assertFalse(body.contains("name=\"type\""));
        assertEquals(S3UploadRequest.computeSignature("face.jpg", field(body, "nonce"), "", ""), field(body, "signature"));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        // Decoding only after all bytes are in keeps a multi-byte character that is split across
        // two reads whole.
        return out.toString("UTF-8");
    }
}
