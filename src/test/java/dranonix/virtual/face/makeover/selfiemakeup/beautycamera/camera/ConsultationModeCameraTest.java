package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import app.live.LiveBaseFragment;
import app.ui.DatabaseAccess;
import contentserver.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.CameraActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.ConsultationCountryActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.ConsultationSettingActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

/**
 * The live camera of the app in consultation mode. The consultation settings switch the mode on (a
 * consultation country picked) and start the app again; its camera reads the mode when its class
 * first loads (LiveCategoryCtrl.isConsultationMode, once a process). Robolectric gives a test class
 * of its own configuration its own class loader, a fresh process for the app's classes: the
 * instrumented package named below holds no class, it only keeps this class's camera apart from the
 * other tests' cameras, which load with the mode off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "consultation.relaunched")
public class ConsultationModeCameraTest {
    private ContentServer server;
    private ActivityController<CameraActivity> camera;

    @Before
    public void switchTheModeOnInTheConsultationSettings() throws Exception {
        server = ContentServer.start(new File("stubs/contentserver/data"));
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
        ConsultationSettingActivity settings = Robolectric.buildActivity(ConsultationSettingActivity.class).setup().get();
        LiveCameraTest.settle();
        settings.findViewById(R.id.btn_change_country).performClick();
        ConsultationCountryActivity countries = Robolectric.buildActivity(ConsultationCountryActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = (ListView) countries.getSupportFragmentManager().findFragmentById(R.id.countryListContainer).getView();
        list.performItemClick(list, 0, 0);
        assertTrue(ConsultationModeUnit.isConsultationMode());
    }

    @After
    public void closeTheCameraAndLeaveTheMode() {
        if (camera != null) {
            camera.pause().stop().destroy();
        }
        ConsultationModeUnit.resetStore();
        server.stop();
        DatabaseAccess.clearData2();
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.DatabaseOpenHelper.Holder.INSTANCE.close();
    }

    /** The camera opened after the switch opens the category's consultation-mode panel, whose tapped palette goes on the camera. */
    private void pickInConsultationPanel(LiveCategoryCtrl.LiveCategory category, String featureType, BeautyMode mode, Class<?> panelClass) throws Exception {
        LivePanelsTest.storeBrandSku(featureType + "-acme", "acme", featureType, mode);
        LivePanelsTest.storeBrandSku(featureType + "-zenith", "zenith", featureType, mode);
        camera = LiveCameraTest.openCamera();
        assertTrue(LiveCategoryCtrl.isConsultationMode);
        camera.get().cameraHandler.liveCameraCtrl.openCategory(category, null);
        Fragment panel = null;
        for (int i = 0; i < 60 && (panel == null || panel.getView() == null); i++) {
            LiveCameraTest.settle();
            panel = camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
        }
        assertEquals(panelClass, panel.getClass());
        MakeupState.BeautyModeSettings picked = LivePanelsTest.pickBrandPalette(panel, mode);
        assertEquals(android.graphics.Color.RED, picked.getColors().get(0).getColor());
        assertTrue(((LiveBaseFragment) panel).cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().getAppliedEffects().containsKey(mode));
    }

    @Test
    public void theConsultationLipColourPanelPutsAPickedColourOnTheCamera() throws Exception {
        pickInConsultationPanel(LiveCategoryCtrl.LiveCategory.LIP_COLOR, "lipstick", BeautyMode.LIP_STICK, consultpanel.ConsultationLipColorPanel.class);
    }

    @Test
    public void theConsultationBlushPanelPutsAPickedColourOnTheCamera() throws Exception {
        pickInConsultationPanel(LiveCategoryCtrl.LiveCategory.BLUSH, "blush", BeautyMode.BLUSH, consultpanel.ConsultationBlushPanel.class);
    }

    @Test
    public void theConsultationEyeShadowPanelPutsAPickedPaletteOnTheCamera() throws Exception {
        pickInConsultationPanel(LiveCategoryCtrl.LiveCategory.EYE_SHADOW, "eye_shadow", BeautyMode.EYE_SHADOW,
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode.ConsultationEyeShadowPanel.class);
    }
}
