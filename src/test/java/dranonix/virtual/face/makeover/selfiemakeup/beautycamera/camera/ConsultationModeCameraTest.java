package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.ConsultationSecretPageActivityTest;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;

/**
 * The live camera of the app in consultation mode. The hidden page switches the mode on (a brand id
 * typed) and starts the app again, whose start-up downloads the brand's content; the camera reads the mode when its class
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
    public void enterTheModeOnTheHiddenPage() throws Exception {
        server = ContentServer.start(new File("stubs/contentserver/data"));
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
        ConsultationSecretPageActivityTest.enterTheModeForTheBrand("7");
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

    /** Opens the category's panel on the camera, as a tap on the strip does; gives it once it shows. */
    private Fragment openPanel(LiveCategoryCtrl.LiveCategory category) throws Exception {
        Fragment before = camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
        camera.get().cameraHandler.liveCameraCtrl.openCategory(category, null);
        Fragment panel = before;
        for (int i = 0; i < 60 && (panel == before || panel == null || panel.getView() == null); i++) {
            LiveCameraTest.settle();
            panel = camera.get().getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer);
        }
        return panel;
    }

    /**
     * The brand panels of the camera in the mode list the products that the mode's start-up
     * downloaded, and the one tapped goes on the camera.
     */
    @Test
    public void theBrandPanelsListTheDownloadedProductsAndPutAPickedOneOnTheCamera() throws Exception {
        camera = LiveCameraTest.openCamera();
        assertTrue(LiveCategoryCtrl.isConsultationMode);
        // The content server's SKUs are of two brands each (the multi-brand panels): the product's item is tapped.
        Object[][] panels = {
                {LiveCategoryCtrl.LiveCategory.LIP_COLOR, BeautyMode.LIP_STICK, consultpanel.ConsultationLipColorPanel.class, "item-lipstick-rose-01", "item-lipstick-rose-01"},
                {LiveCategoryCtrl.LiveCategory.BLUSH, BeautyMode.BLUSH, consultpanel.ConsultationBlushPanel.class, "item-blush-peach-01", "item-blush-peach-01"},
                {LiveCategoryCtrl.LiveCategory.EYE_SHADOW, BeautyMode.EYE_SHADOW, panel("ConsultationEyeShadowPanel"), "item-eyeshadow-dusk-01", "item-eyeshadow-dusk-01"},
                {LiveCategoryCtrl.LiveCategory.EYE_BROW, BeautyMode.EYE_BROW, panel("MultiBrandEyebrowPanel"), "pattern-sku-brow-dark", "item-brow-dark-01"},
                {LiveCategoryCtrl.LiveCategory.EYE_CONTACT, BeautyMode.EYE_CONTACT, panel("EyeColorConsultationPanel"), "sku-eyecolor-hazel", "item-eyecolor-hazel-01"},
                {LiveCategoryCtrl.LiveCategory.HAIR_COLOR, BeautyMode.HAIR_DYE, panel("HairDyeLivePanel"), "#B87333", "skuset-hair-sunset-01"},
        };
        for (Object[] row : panels) {
            Fragment panel = openPanel((LiveCategoryCtrl.LiveCategory) row[0]);
            assertEquals(row[2], panel.getClass());
            MakeupState.BeautyModeSettings picked = pickProduct(panel.requireView().findViewById(R.id.livePanelMainMenuRecyclerView), (String) row[4], (BeautyMode) row[1]);
            // The product's palette, the pattern that its template names (the brows' shape) or its first colour (a hair shade).
            String expected = row[3].toString();
            assertEquals(expected, expected.startsWith("pattern-") ? picked.getPatternGuid() : expected.startsWith("#")
                    ? String.format("#%06X", picked.getColors().get(0).getColor() & 0xFFFFFF) : picked.getPaletteGuid());
            assertTrue(((LiveBaseFragment) panel).cameraCtrl.getLiveMakeupCtrl().getApplyEffectCtrl().getAppliedEffects().containsKey(row[1]));
        }
    }

    /** Taps the row of the product's item once the list shows it; gives the feature's settings on the camera then. */
    private static MakeupState.BeautyModeSettings pickProduct(androidx.recyclerview.widget.RecyclerView list, String itemGuid, BeautyMode mode) throws Exception {
        int row = -1;
        for (int i = 0; i < 20 && (row = list.getAdapter() == null ? -1 : ((app.editing.ColorItemAdapter<?, ?, ?>) list.getAdapter()).findPositionBySkuId(itemGuid)) < 0; i++) {
            LiveCameraTest.settle();
        }
        assertTrue(itemGuid + " is listed", row >= 0);
        list.scrollToPosition(row);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        LiveCameraTest.settle();
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.getLiveSettings(mode);
    }

    /** Taps the list's second row (the first product) once the list shows it. */
    static void tapSecondRow(androidx.recyclerview.widget.RecyclerView list) throws Exception {
        for (int i = 0; i < 20 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            LiveCameraTest.settle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        LiveCameraTest.settle();
    }

    private static Class<?> panel(String name) throws ClassNotFoundException {
        return Class.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.consultationmode." + name);
    }
}
