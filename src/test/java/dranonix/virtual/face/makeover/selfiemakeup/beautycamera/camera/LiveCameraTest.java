package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

import base.ActivityStarter;
import contentserver.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.GpuBenchmarkActivity;

/** The live makeup camera as the home screen's camera tile opens it, on Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(new File("stubs/contentserver/data"));
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the camera the way the home tile does, with the camera permission and a front camera. */
    static ActivityController<CameraActivity> openCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStarter.startCameraActivity(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, started).setup();
        settle();
        // The first start measures the device: the benchmark screen runs and hands back its result.
        Intent benchmark = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(GpuBenchmarkActivity.class.getName(), benchmark.getComponent().getClassName());
        ActivityController<GpuBenchmarkActivity> measured = Robolectric.buildActivity(GpuBenchmarkActivity.class, benchmark).setup();
        controller.pause();
        shadowOf(controller.get()).receiveResult(benchmark, shadowOf(measured.get()).getResultCode(), null);
        controller.resume();
        // The device hands the camera its preview surface.
        LiveCameraCtrl ctrl = controller.get().cameraHandler.liveCameraCtrl;
        ctrl.surfaceCreated(ctrl.previewView.getHolder());
        settle();
        return controller;
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCameraTileOpensTheLiveCameraOnTheFrontCamera() throws Exception {
        CameraActivity activity = openCamera().get();
        LiveCameraCtrl ctrl = activity.cameraHandler.liveCameraCtrl;
        assertNotNull(ctrl);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }
}
