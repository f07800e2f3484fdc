/*
 * Drives the cloud-album detail activity against an HTTP server on the loopback address, with
 * SERVER_URL pointed at it. The server's getFile and deleteFile handlers answer with the status
 * and body held in the test's fields. Each test sets those fields, opens the activity with a fixed
 * set of extras and polls the main looper until the background request's result has been applied.
 * The cases cover a fully loaded file, a response with no media, a failed request retried on a
 * connectivity broadcast, a confirmed delete that succeeds or fails, and the static builders
 * behind the buttons' links.
 */
package com.torletro.beautycircle.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.torletro.beautycircle.controller.adapter.cloudalbumdetailadapter.DetailAdapter;
import com.torletro.beautycircle.utility.RefreshManager;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cloud-album item detail: what a loaded file shows, the missing-file and failed-request
 * paths, deleting, and the links that its buttons build.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumDetailActivityTest {

    private HttpServer server;
    /**
     * The getFile handler reads these at request time, so a test may change them between loads, as
     * the retry test does.
     */
    private int fileStatus;
    private String fileBody;
    private String base;
    /**
     * deleteFile answers 200 unless a test sets another status; the body is the same OK JSON
     * either way.
     */
    private int deleteStatus = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from it once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/service/V2/cloud/getFile", exchange -> {
            byte[] bytes = fileBody.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fileStatus, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.createContext("/service/V2/cloud/deleteFile", exchange -> {
            byte[] bytes = "{\"status\":\"OK\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(deleteStatus, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // SERVER_URL in the YMKNetworkAPI preferences is where the activity is expected to send
        // its requests; commit writes it before any activity opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", base).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The fileName extra, look.jpg, is what the missing-file test expects back in the delete
     * event.
     */
    private static CloudAlbumDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudAlbumDetailActivity.class)
                .putExtra("UserId", 5L)
                .putExtra("fileName", "look.jpg")
                .putExtra("createdTime", 1700000000000L)
                .putExtra("version", 2L)
                .putExtra("CloudFileType", "PHOTO");
        return Robolectric.buildActivity(CloudAlbumDetailActivity.class, intent).setup().get();
    }

    /**
     * Waits at most 3000 rounds of 10 ms, about 30 seconds, and idles the main looper each round
     * so results posted from background threads get applied. On timeout it returns without failing
     * and leaves the assertions after it to report.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean dialogShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void loadedFileShowsItsLookProductsAndDetails() throws Exception {
        fileStatus = 200;
        // metadata is itself a JSON string nested inside the response, so its quotes are escaped
        // twice; look and after each give a downloadUrl.
        fileBody = "{\"metadata\":\"{\\\"lookGuid\\\":\\\"look-1\\\",\\\"makeupVer\\\":\\\"3\\\","
                + "\\\"products\\\":[{\\\"skuId\\\":\\\"s1\\\",\\\"skuItemGuid\\\":\\\"g1\\\",\\\"productId\\\":\\\"p1\\\",\\\"name\\\":\\\"Lipstick\\\",\\\"purchaseUrl\\\":\\\"https://shop.example/p1\\\"}],"
                + "\\\"details\\\":[{\\\"name\\\":\\\"Lip\\\",\\\"value\\\":\\\"Red\\\"}]}\","
                + "\"look\":{\"downloadUrl\":\"" + "http://127.0.0.1:1/look.zip" + "\"},"
                + "\"after\":{\"downloadUrl\":\"http://127.0.0.1:1/after.jpg\",\"createdTime\":1700000000000}}";

        CloudAlbumDetailActivity activity = open();
        idleUntil(() -> activity.loaded);

        assertTrue(activity.loaded);
        // sourceUrl comes from after.downloadUrl, and lookUrl comes from look.downloadUrl.
        assertEquals("http://127.0.0.1:1/after.jpg", activity.sourceUrl);
        assertEquals("http://127.0.0.1:1/look.zip", activity.lookUrl);
        assertEquals(View.VISIBLE, activity.tryItButton.getVisibility());
        assertEquals(View.VISIBLE, activity.editButton.getVisibility());
        // One product and one detail entry yield four adapter items, with the product at index 1.
        assertEquals(4, activity.detailAdapter.getItemCount());
        assertEquals(DetailAdapter.ViewType.PRODUCT, activity.detailAdapter.getItem(1).viewType);
        // A static lookup by product id and item guid returns the purchase URL loaded from the
        // metadata.
        assertEquals("https://shop.example/p1", DetailAdapter.getPurchaseUrl("p1", "g1"));
        assertFalse(activity.detailAdapter.isDetailEmpty());
    }

    @Test
    public void fileWithoutMediaIsReportedMissingAndDropped() throws Exception {
        fileStatus = 200;
        // A successful response with no after entry is treated as a missing file.
        fileBody = "{}";
        List<Bundle> refreshed = new ArrayList<>();
        RefreshManager.Listener listener = refreshed::add;
        // cloudAlbum is static, so the listener is removed in finally to keep it from seeing other
        // tests' events.
        RefreshManager.cloudAlbum.addListener(listener);
        try {
            CloudAlbumDetailActivity activity = open();
            idleUntil(CloudAlbumDetailActivityTest::dialogShown);

            assertFalse(activity.loaded);
            assertEquals(View.GONE, activity.tryItButton.getVisibility());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Confirming the missing-file dialog sends one Delete event carrying the file name and
            // finishes the activity.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, refreshed.size());
            assertEquals("Delete", refreshed.get(0).getString("CloudAlbumEventType"));
            assertEquals("look.jpg", refreshed.get(0).getString("fileName"));
            assertTrue(activity.isFinishing());
        } finally {
            RefreshManager.cloudAlbum.removeListener(listener);
        }
    }

    /** A failed load shows the error and waits for the connection: the next connectivity broadcast loads again. */
    @Test
    public void failedRequestShowsTheErrorAndRetriesOnceTheNetworkIsBack() throws Exception {
        fileStatus = 500;
        fileBody = "{}";

        CloudAlbumDetailActivity activity = open();
        idleUntil(CloudAlbumDetailActivityTest::dialogShown);

        assertTrue(dialogShown());
        // After the failure the activity is neither loading nor loaded, so a later broadcast can
        // start a fresh load.
        assertFalse(activity.loading);
        assertFalse(activity.loaded);
        assertNull(activity.sourceUrl);

        fileStatus = 200;
        fileBody = "{\"after\":{\"downloadUrl\":\"http://127.0.0.1:1/after.jpg\"}}";
        // With the server now answering 200, the connectivity broadcast alone is expected to start
        // the second load.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> activity.loaded);
        assertEquals("http://127.0.0.1:1/after.jpg", activity.sourceUrl);
    }

    @Test
    public void deleteAsksThenDeletesAndLeaves() throws Exception {
        fileStatus = 200;
        fileBody = "{\"after\":{\"downloadUrl\":\"http://127.0.0.1:1/after.jpg\"}}";
        CloudAlbumDetailActivity activity = open();
        idleUntil(() -> activity.loaded);

        activity.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_detail_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first click opens a confirmation; its positive button sends deleteFile, and a 200
        // answer finishes the activity.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDeleteHidesTheWaitingDialogAndStays() throws Exception {
        fileStatus = 200;
        fileBody = "{\"after\":{\"downloadUrl\":\"http://127.0.0.1:1/after.jpg\"}}";
        deleteStatus = 500;
        CloudAlbumDetailActivity activity = open();
        idleUntil(() -> activity.loaded);

        activity.findViewById(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.cloud_album_detail_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the error dialog is the platform's alert; the waiting dialog a progress dialog
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));

        // A progress dialog was shown while deleting, and none is still showing once the error has
        // appeared.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void linksOfTheButtons() {
        assertEquals("ymk://action/x", CloudAlbumDetailActivity.encodeRedirectUri(URI.create("ymk://action/x")));
        String redirect = CloudAlbumDetailActivity.encodeRedirectUri(URI.create("https://shop.example/p?a=1"));
        // A non-ymk URI is percent-encoded whole and appended to the prefix, so ':' becomes %3A,
        // '/' becomes %2F, '?' becomes %3F and '=' becomes %3D.
        assertEquals(CloudAlbumDetailActivity.REDIRECT_URL_PREFIX + "https%3A%2F%2Fshop.example%2Fp%3Fa%3D1", redirect);
        assertTrue(redirect.startsWith("ymk://redirect/?RedirectUrl="));

        Uri sku = CloudAlbumDetailActivity.buildSkuUri("s1", "g1", "ymk://action/x");
        assertEquals("s1", sku.getQueryParameter("SkuId"));
        assertEquals("g1", sku.getQueryParameter("SkuItemGuid"));
        Intent intent = CloudAlbumDetailActivity.buildSkuIntent("s1", "g1", URI.create("ymk://action/x"));
        // The intent is bound to the app's own package, so it resolves only within the app.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), intent.getPackage());

        // The MIME type is derived from the file name's extension, with jpg giving image/jpeg.
        assertEquals("image/jpeg", CloudAlbumDetailActivity.getMimeType("dir/look.jpg"));
        assertNotNull(CloudAlbumDetailActivity.buildStoragePermissions());
    }
}
