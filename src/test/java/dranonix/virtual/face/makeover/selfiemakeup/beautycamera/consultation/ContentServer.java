package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A content server on 127.0.0.1 for the tests: fixed answers by path; the app's server setting points at it. */
public final class ContentServer {
    public final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    /** Each request: its path and its body (the call's form parameters). */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ContentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = answers.get(path);
            exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            if (out != null) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(out);
                }
            }
            exchange.close();
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    public void answer(String path, String text) {
        answers.put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    /** An OK answer of a call whose result is the JSON object text. */
    public void ok(String call, String result) {
        answer("/service/V2/" + call, "{\"status\":\"OK\",\"result\":" + result + "}");
    }

    public void stop() {
        server.stop(0);
    }

    /** A zip holding one file. */
    public static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Keeps the consultation's content setting (what the server sent for the brand). */
    public static void setConsultationSetting(String json) {
        RuntimeEnvironment.getApplication().getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE).edit()
                .putString("CONSULTATION_SETTING", json).commit();
    }
}
