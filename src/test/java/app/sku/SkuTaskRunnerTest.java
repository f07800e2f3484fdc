/*
 * Runs the SKU download runner against an HTTP server on the loopback address and then checks the
 * files it leaves on disk and the palette it records. Setup serves three zips, each with one
 * entry, and points the app's SERVER_URL preference at the server. The relative URLs in the
 * metadata are therefore expected to resolve there. One test covers the full download and a repeat
 * run. The other checks that a path with no handler throws and leaves neither unpacked files nor
 * .tmp leftovers.
 */
package app.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.ui.DatabaseAccess;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.sun.net.httpserver.HttpServer;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.DataDomainHelper;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.DownloadFolderHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A SKU's template and image zips come from the content server, are unpacked into its folder and the template is recorded. */
@RunWith(RobolectricTestRunner.class)
public class SkuTaskRunnerTest {
    /**
     * The built-in data domain, used by both tests as the task type each runner is built with.
     */
    private static final NetworkTaskManager.TaskType TASK = new NetworkTaskManager.TaskType(DataDomainHelper.DataDomain.BUILT_IN);
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back later through getAddress;
        // a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The template holds one blush palette with guid p1 and two colors in order, Red then
        // Rose; the assertions read back exactly these values.
        serve("/sku/template.zip", zip("makeup_template.xml",
                "<template><palette guid=\"p1\" feature=\"" + BeautyMode.BLUSH.name() + "\">"
                        + "<color value=\"#FF102030\" name=\"Red\"/><color value=\"#FF405060\" name=\"Rose\"/></palette></template>"));
        serve("/sku/images.zip", zip("images/thumb.png", "png"));
        serve("/sku/dfp.zip", zip("dfp/model.dat", "dfp"));
        server.start();
        // The server is started before its URL is stored, and commit writes synchronously, so the
        // base URL with the chosen port is in place before any test runs.
        Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void skuZipsAreDownloadedUnpackedAndTheTemplateRecorded() {
        SkuMetadata metadata = SkuMetadata.builder("sku1").setTemplateUrl("/sku/template.zip").setImageZipUrl("/sku/images.zip")
                .setDfpZipUrl("/sku/dfp.zip").build();
        new SkuTaskRunner(metadata, "en_US", TASK).runTasks();

        assertTrue(new File(DownloadFolderHelper.getSkuFolderPath("sku1"), "makeup_template.xml").isFile());
        // Images land under a folder built from id, locale and kind: sku1 with en_US gives
        // sku1_en_US/IMAGE_ZIP, while the template is unpacked straight into sku1.
        assertTrue(new File(DownloadFolderHelper.getSkuFolderPath("sku1_en_US/IMAGE_ZIP"), "images/thumb.png").isFile());
        // the DFP zip of the same SKU and locale is fetched too, to its own folder
        assertTrue(new File(DownloadFolderHelper.getSkuFolderPath("sku1_en_US/DFP_ZIP"), "dfp/model.dat").isFile());
        List<YMKPrimitiveData.Palette> palettes = PanelDataCenter.getPalettes(BeautyMode.BLUSH, YMKPrimitiveData.SourceType.SKU, 2);
        assertEquals("p1", palettes.get(0).getId());
        // Index 1 is the palette's second color, so this also checks that the colors keep their
        // order from the XML.
        assertEquals("Rose", PanelDataCenter.getColors(palettes.get(0)).get(1).getName());

        // Present files are not fetched again.
        server.removeContext("/sku/template.zip");
        // With the handler gone, a request would get a 404 and throw as in the next test, so
        // finishing without an exception shows that nothing was requested.
        new SkuTaskRunner(metadata, "en_US", TASK).runTasks();
    }

    @Test
    public void aFailedDownloadFailsAndLeavesNoFiles() {
        SkuMetadata metadata = SkuMetadata.builder("sku2").setTemplateUrl("/sku/missing.zip").build();
        try {
            new SkuTaskRunner(metadata, "en_US", TASK).runTasks();
            fail("a failed download must fail");
        } catch (RuntimeException expected) {
            // the error path
        }
        // list returns null when the folder does not exist, so both a missing folder and an empty
        // one pass.
        String[] left = new File(DownloadFolderHelper.getSkuFolderPath("sku2")).list();
        assertTrue(left == null || left.length == 0);
        for (String name : new File(DownloadFolderHelper.getDownloadFolder("sku")).list()) {
            assertFalse(name, name.endsWith(".tmp"));
        }
    }

    /**
     * Each request gets status 200 with the full body and a matching length; closing the stream
     * ends the exchange.
     */
    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
    }

    /**
     * The ZipOutputStream must be closed before toByteArray, because closing writes the trailing
     * central directory, and without it the bytes are not a readable zip.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
