/*
 * Tests for the AI beauty advisor camera against a local HttpServer that answers getBipaPages with
 * a notice URL and a privacy URL under its own base. Each case grants the camera and storage
 * permissions and registers cameras with the ShadowCamera. It then builds AiBaCameraActivity and
 * polls the main looper until the expected state appears. With consultation on, a
 * BipaAnnounceFragment must carry the notice URL, and agreeing must open the front camera. After
 * agreeing, ConsultationBipaDataModel's page source is expected to return an empty first value
 * until the camera is destroyed. Without consultation, an account token must exist and the front
 * camera must open. The shutter case hands the photo to AiBaPhotoScanActivity, and a last case
 * checks how ActivityCallback's step methods map onto onComplete and onCancel.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Pair;
import android.view.SurfaceHolder;

import androidx.fragment.app.DialogFragment;

import aiba.AiBaRepository;

import com.sun.net.httpserver.HttpServer;
import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.ActivityCallback;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.AiBaCameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.datamodel.ConsultationBipaDataModel;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The AI beauty advisor's camera: in consultation mode the privacy notice comes first, from the
 * pages that the content server names, and agreeing opens the front camera; outside it a sign-in
 * comes first, and the signed-in user goes on to the front camera.
 */
@RunWith(RobolectricTestRunner.class)
public class AiBaCameraActivityTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler reads base when a request arrives; base is assigned right after start(),
        // before any screen can make a request.
        server.createContext("/service/V2/getBipaPages", exchange -> {
            byte[] out = ("{\"status\":\"OK\",\"result\":{\"webUrl\":\"" + base + "/notice\",\"privacyPagePath\":\"" + base
                    + "/privacy\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The advisor screens read the content server address from this preference; commit() makes
        // it visible at once.
        Globals.getAppContext().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", base).commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void consultationNoticeFromTheServerThenTheFrontCamera() throws Exception {
        // Runs the setup helper from LiveCameraTest before consultation mode is switched on.
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraTest.categoriesLoadedWithTheModeOff();
        QuickLaunchPreferenceHelper.Consultation.setEnabled(true, "brand-1", 1L);
        shadowOf((Application) Globals.getAppContext()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera 0 keeps the default facing of 0, which is CAMERA_FACING_BACK, and camera 1 faces
        // front, so a last opened id of 1 shows the front camera was chosen.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);

        ActivityController<AiBaCameraActivity> controller = Robolectric.buildActivity(AiBaCameraActivity.class).setup();
        AiBaCameraActivity activity = controller.get();
        DialogFragment notice = null;
        // Up to 5000 rounds of 10 ms of real time; each round drains the main looper so results
        // posted from the network thread are handled.
        for (int i = 0; i < 5000 && notice == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BipaAnnounceFragment");
        }
        assertNotNull(notice);
        // The notice page URL is passed to the fragment under the WebView argument key.
        assertEquals(base + "/notice", notice.requireArguments().getString("WebViewFragment_PARAM_WEB_URL"));

        notice.requireView().findViewById(R.id.bipaAnnounceAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Id 1 is the front camera registered above.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Agreed once, the notice has nothing more to show in this session; closing the camera ends it.
        assertEquals("", ConsultationBipaDataModel.getBipaPageSource().blockingGet().first);
        controller.pause().stop().destroy();
        // Once the screen is destroyed, the page source is expected to return both pages again,
        // with the privacy URL second.
        Pair<String, String> pages = ConsultationBipaDataModel.getBipaPageSource().blockingGet();
        assertEquals(base + "/privacy", pages.second);
    }

    @Test
    public void aSignInOpensTheFrontCamera() throws Exception {
        shadowOf((Application) Globals.getAppContext()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);

        AiBaCameraActivity activity = Robolectric.buildActivity(AiBaCameraActivity.class).setup().get();
        // Consultation is off in this case, so the poll ends when the front camera, id 1, has been
        // opened.
        for (int i = 0; i < 5000 && ShadowCamera.getLastOpenedCameraId() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A token shows the sign-in step ran before the camera opened.
        assertNotNull(AccountManager.accountToken());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theShutterHandsThePhotoToThePhotoScanAndClosesTheCamera() throws Exception {
        shadowOf((Application) Globals.getAppContext()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Only one camera here, facing front under id 0, so the poll waits for id 0.
        ShadowCamera.addCameraInfo(0, front);
        AiBaCameraActivity activity = Robolectric.buildActivity(AiBaCameraActivity.class).setup().get();
        for (int i = 0; i < 5000 && ShadowCamera.getLastOpenedCameraId() != 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The preview starts once the camera view's surface is there.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(
                activity.findViewById(R.id.cameraGLSurfaceView))).getFakeSurfaceHolder();
        // Only the AiBaCameraCtrl callback gets surfaceCreated; the fake holder never calls its
        // callbacks by itself.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (callback instanceof AiBaCameraCtrl) {
                callback.surfaceCreated(holder);
            }
        }
        // AiBaRepository is reset through a static call and keeps the photo between tests, so it
        // is cleared even when an assertion fails.
        try {
            activity.findViewById(R.id.aiBaShutterButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(AiBaPhotoScanActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("AI_BA_BACK_TO_CAMERA", false));
            // The photo reaches the scan screen through the repository, not through the intent.
            assertNotNull(AiBaRepository.getPhotoBitmap());
            assertTrue(activity.isFinishing());
        } finally {
            AiBaRepository.reset();
        }
    }

    @Test
    public void stepOutcomesReachTheNamesAScreenListensUnder() {
        // Only onComplete and onCancel are overridden; the other three calls reach them through
        // ActivityCallback's own methods.
        final List<String> heard = new ArrayList<>();
        ActivityCallback camera = new ActivityCallback() {
            @Override
            public void onComplete() {
                heard.add("complete");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        };
        camera.onSkipped();
        camera.onConfirmed();
        camera.onCancelled();
        // List order matches call order: skipped and confirmed both end in onComplete, and
        // cancelled ends in onCancel.
        assertEquals(List.of("complete", "complete", "cancel"), heard);
    }
}
