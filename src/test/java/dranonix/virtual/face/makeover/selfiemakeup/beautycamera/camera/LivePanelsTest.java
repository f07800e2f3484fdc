package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pf.makeupcam.camera.EffectManager;
import com.pf.ymk.model.BeautyMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSeekBar;

import java.io.File;

import analytics.AnalyticsService;
import app.norvitix.FavoriteLookEffectPanel;
import app.ui.DatabaseAccess;
import com.pf.makeupcam.camera.CameraMakeupState;
import com.pf.ymk.model.YMKPrimitiveData;
import contentserver.ContentServer;
import database.LookDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.LiveRetouchPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.RetouchHelper;

/** The live camera's retouch, favourite-look and consultation panels, each opened as the category strip opens it. */
@RunWith(RobolectricTestRunner.class)
public class LivePanelsTest {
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
        DatabaseAccess.clearData2();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper.Holder.INSTANCE.close();
    }

    /** Opens the camera and the category's panel as a tap on the strip does. */
    private static Fragment openPanel(LiveCategoryCtrl.LiveCategory category) throws Exception {
        CameraActivity activity = LiveCameraTest.openCamera().get();
        activity.cameraHandler.liveCameraCtrl.openCategory(category, null);
        LiveCameraTest.settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
    }

    /** Lays the list out so that its rows can be tapped. */
    private static RecyclerView laidOut(View panel, int listId) {
        RecyclerView list = panel.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        return list;
    }

    /** Drags the bar to progress as a finger does. */
    private static void drag(SeekBar bar, int progress) {
        ShadowSeekBar shadow = shadowOf(bar);
        shadow.getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(progress);
        shadow.getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        shadow.getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void liveRetouchSetsTheStrengthOfThePickedFeatureOnTheCamera() throws Exception {
        LiveRetouchPanel panel = (LiveRetouchPanel) openPanel(LiveCategoryCtrl.LiveCategory.RETOUCH);
        assertEquals(BeautyMode.SKIN_SMOOTHER, panel.getBeautyMode());

        laidOut(panel.requireView(), R.id.retouchMenu).getChildAt(1).performClick();
        LiveCameraTest.settle();
        assertEquals(BeautyMode.TEETH_WHITENER, panel.getBeautyMode());

        drag(panel.requireView().findViewById(R.id.skinSmoothSeekBar), 40);
        LiveCameraTest.settle();
        assertEquals(40, RetouchHelper.getIntensity(RetouchHelper.getDeepLinkName(BeautyMode.TEETH_WHITENER)));
        assertTrue(EffectManager.getInstance().hasEffect(BeautyMode.TEETH_WHITENER));
    }

    @Test
    public void theFavouritesTabListsTheKeptLooksCountsThemAndPutsATappedOneOnTheCamera() throws Exception {
        android.database.sqlite.SQLiteDatabase db = DatabaseAccess.getWritableDatabase2();
        LookDao.insert(db, new YMKPrimitiveData.PrimitiveLookData("rose", "Rose", "", YMKPrimitiveData.SourceType.DEFAULT, false));
        LookDao.insert(db, new YMKPrimitiveData.PrimitiveLookData("mine", "Mine", "", YMKPrimitiveData.SourceType.CUSTOM, false));
        LookDao.addFavorite(db, "rose");
        Thread.sleep(5);
        LookDao.addFavorite(db, "mine");

        FavoriteLookEffectPanel panel = (FavoriteLookEffectPanel) openPanel(LiveCategoryCtrl.LiveCategory.FAVORITE_LOOKS);
        RecyclerView list = laidOut(panel.requireView(), R.id.liveLookList);
        assertEquals(2, list.getChildCount());
        assertEquals("the newest favourite first", "mine", ((android.widget.TextView) list.getChildAt(0)).getText().toString());
        AnalyticsService.Event shown = null;
        for (AnalyticsService.Event event : AnalyticsService.getEvents()) {
            if ("tab_page_show".equals(event.params.get("operation"))) {
                shown = event;
            }
        }
        assertEquals("2", shown.params.get("favorite_total"));
        assertEquals("1", shown.params.get("my_look_total"));
        assertEquals("1", shown.params.get("pf_look_total"));

        list.getChildAt(1).performClick();
        LiveCameraTest.settle();
        assertEquals("rose", CameraMakeupState.getInstance().getLookGuid());
    }
}
