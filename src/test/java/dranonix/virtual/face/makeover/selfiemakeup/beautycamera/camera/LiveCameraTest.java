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
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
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
        return openCamera(new Intent());
    }

    /** Opens the camera with the extras that the deep link or the caller hands it. */
    static ActivityController<CameraActivity> openCamera(Intent extras) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStarter.startCameraActivity(home);
        Intent started = shadowOf(home).getNextStartedActivity().putExtras(extras);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, started).setup();
        settle();
        // The first start measures the device: the benchmark screen runs and hands back its result.
        org.robolectric.shadows.ShadowActivity.IntentForResult benchmark = shadowOf(controller.get()).getNextStartedActivityForResult();
        if (benchmark != null && benchmark.requestCode == 999) {
            assertEquals(GpuBenchmarkActivity.class.getName(), benchmark.intent.getComponent().getClassName());
            ActivityController<GpuBenchmarkActivity> measured = Robolectric.buildActivity(GpuBenchmarkActivity.class, benchmark.intent).setup();
            controller.pause();
            shadowOf(controller.get()).receiveResult(benchmark.intent, shadowOf(measured.get()).getResultCode(), null);
            controller.resume();
        }
        // The device hands the camera its preview surface.
        LiveCameraCtrl ctrl = controller.get().cameraHandler.liveCameraCtrl;
        ctrl.surfaceCreated(ctrl.previewView.getHolder());
        settle();
        return controller;
    }

    /** Taps the tab in the camera's category strip. */
    static void tapTab(CameraActivity activity, LiveCategoryCtrl.TabCategory tab) throws Exception {
        LiveCategoryCtrl categories = activity.cameraHandler.liveCameraCtrl.categoryCtrl;
        tapRow(categories.categoryRecyclerView, categories.categoryAdapter.indexOf(tab));
    }

    /** Taps the category in the makeup tab's panel. */
    static void tapCategory(CameraActivity activity, LiveCategoryCtrl.LiveCategory category) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.livePanelMainMenuRecyclerView);
        tapRow(list, ((LiveCategoryCtrl.CategoryAdapter) list.getAdapter()).indexOf(category, ""));
    }

    private static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) throws Exception {
        assertTrue("no such row", position >= 0);
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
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
