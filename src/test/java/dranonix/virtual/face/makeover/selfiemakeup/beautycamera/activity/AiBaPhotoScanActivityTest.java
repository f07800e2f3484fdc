/*
 * Tests for the AI beauty advisor's photo scan and result page against a local HttpServer that
 * stands in for the content server. getUploadInfo answers with fileId file-7 and a status taken
 * from uploadInfoCode. uploadForAIBA records the request body and answers with the looks array,
 * and getBipaPages returns blank pages. Before each case, AiBaRepository is reset and seeded with
 * an 800 by 800 photo, and it is reset again afterwards. The cases cover a successful scan that
 * opens AiBaResultPageActivity, a consultation notice that survives recreation, and a tapped look
 * opening AiBaEditViewActivity. They also cover the message dialogs for a failed call or an empty
 * look list, and FaceCropper's expand, size and crop rules.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import aiba.AiBaRepository;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import network.UploadForAIBAResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AI beauty advisor's photo scan: the face is cropped and uploaded to the content server, and
 * the answer's looks open the result page; a failed call or an answer without looks ends in a
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class AiBaPhotoScanActivityTest {
    private HttpServer server;
    /**
     * These three fields are volatile because the server's handler thread and the test thread both
     * use them; the cases change them between runs.
     */
    private volatile int uploadInfoCode = 200;
    private volatile String looks = "[\"look-1\",\"look-2\"]";
    /**
     * Stays empty until the upload request arrives, so the cases also use it as a signal that the
     * upload has happened.
     */
    private volatile String uploadBody = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/getUploadInfo", exchange -> {
            answer(exchange, uploadInfoCode, "{\"status\":\"OK\",\"result\":{\"fileId\":\"file-7\"}}");
        });
        server.createContext("/service/V2/uploadForAIBA", exchange -> {
            // The body is read in full in 8 KB chunks; ISO-8859-1 maps each byte to one char, so
            // binary parts survive and a plain contains check for file-7 still works.
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                uploadBody = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
            }
            // looks is inserted as raw JSON, so it must be a valid array literal such as [] or a
            // list of quoted ids.
            answer(exchange, 200, "{\"status\":\"OK\",\"result\":{\"recommendedLooks\":" + looks + "}}");
        });
        server.createContext("/service/V2/getBipaPages", exchange -> {
            // about:blank gives the privacy notice pages that need no further network call.
            answer(exchange, 200, "{\"status\":\"OK\",\"result\":{\"webUrl\":\"about:blank\",\"privacyPagePath\":\"about:blank\"}}");
        });
        server.start();
        Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        AiBaRepository.reset();
        // The photo the scan works on; the result page test expects the saved image to decode 800
        // pixels wide.
        AiBaRepository.setPhotoBitmap(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
    }

    @After
    public void stopServer() {
        server.stop(0);
        AiBaRepository.reset();
    }

    /**
     * Sends the status and the exact byte length first, then writes the body; closing the stream
     * ends the exchange.
     */
    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Up to 10000 rounds of 10 ms real sleep plus 100 ms of main looper time; on timeout it
     * returns without failing, and the assertions that follow report the problem.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 10000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null while no dialog exists, so it can serve as a wait condition; the dialog is
        // expected to hold its text in android.R.id.message.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void uploadedFaceOpensTheResultPageWithTheRecommendedLooks() throws Exception {
        // The scan animation, whose repeats lead on to the result, plays only with animations on.
        Settings.Global.putFloat(Globals.getAppContext().getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        ShadowChoreographer.setPaused(true);
        AiBaPhotoScanActivity activity = Robolectric.buildActivity(AiBaPhotoScanActivity.class).setup().get();
        // Robolectric plays a looping animation through one repeat only: the upload runs off the
        // main thread, so it is waited for with the main looper held, and the repeat then comes
        // after the answer.
        for (int i = 0; i < 10000 && uploadBody.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // A further 300 ms of real time passes with the looper still held, after the request body
        // has been seen, before the looper is idled.
        Thread.sleep(300);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AiBaResultPageActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("AI_BA_AVATAR_IMAGE_PATH"));
        // The default looks array holds two ids.
        assertEquals(2, AiBaRepository.getResult().recommendedLooks().size());
        // The fileId returned by getUploadInfo must appear in the upload request.
        assertTrue(uploadBody.contains("file-7"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns null while no notice fragment is attached, so it also serves as a wait condition.
     */
    private static DialogFragment notice(AiBaPhotoScanActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BipaAnnounceFragment");
    }

    /** In consultation mode the privacy notice comes first; it is there again after the screen turns, and agreeing uploads the face. */
    @Test
    public void theConsultationNoticeComesBackAfterTheScreenTurnsAndAgreeingUploads() throws Exception {
        QuickLaunchPreferenceHelper.Consultation.setEnabled(true, "brand-1", 1L);
        ActivityController<AiBaPhotoScanActivity> controller = Robolectric.buildActivity(AiBaPhotoScanActivity.class).setup();
        waitFor(() -> notice(controller.get()) != null);

        // The notice is already showing here; the recreated screen must show it again before it
        // can be agreed to.
        controller.recreate();
        waitFor(() -> notice(controller.get()) != null);
        notice(controller.get()).requireView().findViewById(R.id.bipaAnnounceAgree).performClick();
        waitFor(() -> !uploadBody.isEmpty());
        assertTrue(uploadBody.contains("file-7"));
    }

    @Test
    public void aTappedRecommendedLookOpensTheTryLookWithItsIdOnThePhoto() throws Exception {
        // The answer is put into the repository directly, so the result page is tested without a
        // scan.
        AiBaRepository.setResult(new UploadForAIBAResponse("{\"status\":\"OK\",\"result\":{\"recommendedLooks\":" + looks + "}}"));
        AiBaResultPageActivity page = Robolectric.buildActivity(AiBaResultPageActivity.class).setup().get();
        ViewGroup list = page.findViewById(R.id.aiBaLookList);
        // One child per recommended look.
        assertEquals(2, list.getChildCount());
        // Child 1 is the second look, so look-2 is expected as the id.
        list.getChildAt(1).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AiBaEditViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("look-2", next.getStringExtra("AI_BA_TRY_LOOK_ID"));
        // imageURL holds a URI string; its path is decoded to check that the seeded 800-pixel
        // photo was saved.
        assertEquals(800, BitmapFactory.decodeFile(Uri.parse(next.getStringExtra("imageURL")).getPath()).getWidth());
    }

    @Test
    public void failedCallOrNoLooksEndsInAMessage() throws Exception {
        // A 500 from getUploadInfo should stop the flow before the upload, which is why uploadBody
        // stays empty and no result is stored.
        uploadInfoCode = 500;
        AiBaPhotoScanActivity failed = Robolectric.buildActivity(AiBaPhotoScanActivity.class).setup().get();
        waitFor(() -> latestDialogMessage() != null);
        assertEquals(failed.getString(R.string.ai_ba_face_incorrect_message), latestDialogMessage());
        assertEquals("", uploadBody);
        assertNull(AiBaRepository.getResult());

        // Clears the first dialog so the next wait ends only on the new one; the status is
        // restored and the look list emptied.
        ShadowDialog.reset();
        uploadInfoCode = 200;
        looks = "[]";
        AiBaPhotoScanActivity noLooks = Robolectric.buildActivity(AiBaPhotoScanActivity.class).setup().get();
        waitFor(() -> latestDialogMessage() != null);
        assertEquals(noLooks.getString(R.string.ai_ba_no_look_recommendations_message), latestDialogMessage());
        // With no looks, the dialog is shown and no result page is opened.
        assertNull(shadowOf(noLooks).getNextStartedActivity());
    }

    @Test
    public void faceCropRules() {
        AiBaPhotoScanActivity.FaceCropper cropper = new AiBaPhotoScanActivity.FaceCropper();
        // The 400 by 400 rect grows by 17 on the left, right and bottom and by 68 on top:
        // 100−17=83, 200−68=132, 500+17=517, 600+17=617, giving 434 by 485.
        Rect expanded = cropper.expandRect(1000, 1000, new Rect(100, 200, 500, 600));
        assertEquals(new Rect(83, 132, 517, 617), expanded);

        // 161 by 300 counts as large while 300 by 160 does not, so the threshold falls between 160
        // and 161.
        assertTrue(cropper.isLargeFace(new Rect(0, 0, 161, 300)));
        assertFalse(cropper.isLargeFace(new Rect(0, 0, 300, 160)));
        // A face rect 150 wide on a 400 by 400 bitmap gives no crop.
        assertNull(cropper.cropFaceBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888), new Rect(0, 0, 150, 300)));

        // The 434 by 485 area is scaled down to 160 wide with its ratio kept: 485 × 160 / 434 =
        // 178.8, expected as 179.
        Bitmap crop = cropper.cropFaceBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888), expanded);
        assertEquals(160, crop.getWidth());
        assertEquals(179, crop.getHeight());
    }
}
