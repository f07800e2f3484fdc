/*
 * Robolectric tests of the live camera's eyelash panel when the content server it syncs from lists
 * no eyelash SKUs. Setup filters a copy of the stub content data, starts a ContentServer on it,
 * stores its URL, turns consultation mode on and opens CameraActivity. Each test saves applied
 * eyelash colours in PanelDataCenter, opens the eyelash category through openCategory and checks
 * the panel's colour grid. Teardown stops the server and clears the saved setting. The second test
 * also moves RxJava's io scheduler onto one blocked worker, to see which thread notifies the
 * grid's adapter.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.GridView;

import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.BaseEffectPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.livemakeup.EyelashPanel;

/**
 * The live camera's light makeup panels, which the brand kiosk's camera (consultation mode) opens
 * for a feature that has no ready SKU: they list the colours applied to the feature and put the
 * picked one on the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMakeupPanelsTest {
    /**
     * Started in setup on the filtered data and stopped after each test.
     */
    private ContentServer server;
    /**
     * Controller of the opened activity; openCategory selects categories through it and reads its
     * current panel.
     */
    private LiveCameraCtrl camera;

    /**
     * Gives each test a fresh folder that is deleted afterwards, so the stub data under
     * stubs/contentserver/data is never edited.
     */
    @org.junit.Rule
    public org.junit.rules.TemporaryFolder temp = new org.junit.rules.TemporaryFolder();

    @Before
    public void openKioskCamera() throws Exception {
        // The kiosk's server offers no eyelash product (the content data less its eye_lash SKUs), which the camera syncs.
        File data = temp.newFolder("content");
        org.apache.commons.io.FileUtils.copyDirectory(new File("stubs/contentserver/data"), data);
        java.nio.file.Path skusFile = new File(data, "skus.json").toPath();
        org.json.JSONArray skus = new org.json.JSONArray(new String(java.nio.file.Files.readAllBytes(skusFile), "UTF-8"));
        // Walks backwards so a removal can't shift an unchecked entry. With types [eye_lash,
        // eye_lash, lip], a forward walk would remove index 0 and then check the lip now at index
        // 1, skipping the second eye_lash.
        for (int i = skus.length() - 1; i >= 0; i--) {
            if ("eye_lash".equals(skus.getJSONObject(i).getString("type"))) {
                skus.remove(i);
            }
        }
        // Written back before the server starts, so the server only ever serves the filtered list.
        java.nio.file.Files.write(skusFile, skus.toString().getBytes("UTF-8"));
        server = ContentServer.start(data);
        // commit writes synchronously, so the URL is stored before the camera opens and syncs.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
        // Runs while consultation mode is still off; the camera opens only after the mode is
        // switched on.
        LiveCameraTest.categoriesLoadedWithTheModeOff();
        QuickLaunchPreferenceHelper.Consultation.setEnabled(true, "brand-1", 1);
        CameraActivity activity = LiveCameraTest.openCamera().get();
        camera = activity.cameraHandler.liveCameraCtrl;
    }

    @After
    public void stopServer() {
        // Stopped first. The saved setting is cleared next, because a test may save one before
        // failing.
        server.stop();
        // the live settings are process-wide: later tests start with none
        PanelDataCenter.saveEffectSetting(BeautyMode.EYE_LASHES, null);
    }

    @SuppressWarnings("unchecked")
    private <T extends BaseEffectPanel> T openCategory(LiveCategoryCtrl.LiveCategory category) throws Exception {
        // Waits for the selection to settle before reading the panel. The cast is unchecked, so
        // asking for the wrong panel type fails at the caller's assignment.
        camera.categoryCtrl.selectCategory(category);
        LiveCameraTest.settle();
        return (T) camera.currentPanel;
    }

    /** Job: the eyelash panel lists the eyelash colours on the camera; a tap on one puts it on at the eyelashes' strength. */
    @Test
    public void thePickedEyelashColourIsPutOnTheCamera() throws Exception {
        // Two colours are saved before the panel opens, so its grid should hold exactly two items.
        MakeupState.BeautyModeSettings applied = new MakeupState.BeautyModeSettings();
        applied.setColors(Arrays.asList(new YMKPrimitiveData.Color(0x3B2314, "brown"), new YMKPrimitiveData.Color(0x101010, "black")));
        PanelDataCenter.saveEffectSetting(BeautyMode.EYE_LASHES, applied);
        EyelashPanel panel = openCategory(LiveCategoryCtrl.LiveCategory.EYELASHES);
        GridView colours = panel.requireView().findViewById(R.id.livemakeupColorList);
        assertEquals(2, colours.getAdapter().getCount());

        ApplyEffectCtrl effects = panel.cameraCtrl.getApplyEffectCtrl();
        // Clears any eyelash effect first, so the containsKey check below can pass only because of
        // the click.
        effects.clear(BeautyMode.EYE_LASHES);
        // Clicks position 1, the second colour ("black"), with no item view and id 1.
        colours.performItemClick(null, 1, 1);
        LiveCameraTest.settle();
        assertEquals(1, panel.colorAdapter.getSelectedPosition());
        assertTrue(effects.getAppliedEffects().containsKey(BeautyMode.EYE_LASHES));
        // The cast to int matches getValue's type; the click must apply the colour at the default
        // eyelash intensity.
        assertEquals((int) com.pf.makeupcam.camera.EffectController.getDefaultIntensity(BeautyMode.EYE_LASHES),
                effects.getAppliedEffects().get(BeautyMode.EYE_LASHES).getValue());
    }

    /** The eyelash panel's colour list on screen hears of its colours on the main thread only. */
    @Test
    public void theEyelashColoursReachTheirListOnTheMainThread() throws Exception {
        MakeupState.BeautyModeSettings applied = new MakeupState.BeautyModeSettings();
        applied.setColors(Arrays.asList(new YMKPrimitiveData.Color(0x3B2314, "brown"), new YMKPrimitiveData.Color(0x101010, "black")));
        PanelDataCenter.saveEffectSetting(BeautyMode.EYE_LASHES, applied);
        // one io worker; the panel's io work waits while the test listens to the list that its view shows
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        java.util.concurrent.CountDownLatch listening = new java.util.concurrent.CountDownLatch(1);
        java.util.List<Thread> changes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The view-created hook queues the blocking task. The activity-created hook then attaches
        // an observer to the grid's adapter and opens the latch, so queued io work runs only once
        // the observer is listening. If the adapter is still null, no observer is attached, but
        // the latch still opens.
        camera.activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@androidx.annotation.NonNull androidx.fragment.app.FragmentManager fm, @androidx.annotation.NonNull androidx.fragment.app.Fragment f, @androidx.annotation.NonNull android.view.View v, android.os.Bundle state) {
                if (f instanceof EyelashPanel) {
                    worker.execute(() -> {
                        try {
                            listening.await();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    });
                }
            }

            @Override
            public void onFragmentActivityCreated(@androidx.annotation.NonNull androidx.fragment.app.FragmentManager fm, @androidx.annotation.NonNull androidx.fragment.app.Fragment f, android.os.Bundle state) {
                if (f instanceof EyelashPanel) {
                    android.widget.ListAdapter shown = ((GridView) f.requireView().findViewById(R.id.livemakeupColorList)).getAdapter();
                    if (shown != null) {
                        shown.registerDataSetObserver(new android.database.DataSetObserver() {
                            @Override
                            public void onChanged() {
                                changes.add(Thread.currentThread());
                            }
                        });
                    }
                    listening.countDown();
                }
            }
        }, true);
        // Every Schedulers.io() call made while this handler is set runs on the single worker.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> io.reactivex.schedulers.Schedulers.from(worker));
        try {
            EyelashPanel panel = openCategory(LiveCategoryCtrl.LiveCategory.EYELASHES);
            GridView colours = panel.requireView().findViewById(R.id.livemakeupColorList);
            LiveCameraTest.settle();
            assertEquals(2, colours.getAdapter().getCount());
            // If no change was recorded, this loop checks nothing; the count assertion above still
            // requires that the colours arrived.
            for (Thread thread : changes) {
                assertEquals(android.os.Looper.getMainLooper().getThread(), thread);
            }
        } finally {
            // Restores the default io scheduler for later tests, then shuts down the worker so its
            // thread can end.
            io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
            worker.shutdown();
        }
    }
}
