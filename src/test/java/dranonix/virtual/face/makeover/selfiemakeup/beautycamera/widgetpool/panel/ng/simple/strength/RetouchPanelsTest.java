package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.perfectcorp.model.Model;
import com.pf.ymk.model.BeautyMode;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCloudSettingsResponse;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.beauty.gates.EyeSparkleSliderPanel;
import app.beauty.gates.LipPlumperGate;
import app.beauty.gates.SkinSmootherSliderPanel;
import app.beauty.gates.SmileSliderPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.EditViewActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPStruct;

/**
 * The editor's retouch and reshape panels, opened as the editor's feature menu opens them: a released
 * slider puts the feature's value in the photo's state (a new step of its session) through the
 * engine stand-in; premium features count their free uses and offer the purchase to an unpaid user.
 */
@RunWith(RobolectricTestRunner.class)
public class RetouchPanelsTest {

    /** The editor as its panels see it: it shows the purchase previews they hand it. */
    public static class Editor extends FragmentActivity implements editor.EditViewHost {
        final List<IAPStruct.PayloadPreviewInfo> previews = new ArrayList<>();

        @Override
        public void sendPayloadPreview(IAPStruct.PayloadPreviewInfo payloadPreview) {
            previews.add(payloadPreview);
        }
    }

    private Editor editor;

    @Before
    public void openPhoto() {
        StatusManager.getInstance().setCurrentImageId(7);
        StatusManager.getInstance().removeImage(7);
        editor = Robolectric.buildActivity(Editor.class).setup().get();
    }

    /** The panel of the feature, swapped into the editor as openFeature does. */
    @SuppressWarnings("unchecked")
    private <T extends BeautySliderPanel> T open(BeautyMode mode) {
        return show((T) EditViewActivity.createFeaturePanel(mode));
    }

    private <T extends Fragment> T show(T panel) {
        editor.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, panel, panel.getClass().getName()).commitNow();
        idle();
        return panel;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user drags the slider to progress and lets go: only then is the change kept. */
    private static void drag(SeekBarUnit unit, int progress) {
        SeekBar bar = unit.seekBar;
        assertTrue("the slider shows", bar.isShown());
        assertFalse("the slider takes the touch", shadowOf(bar).getOnTouchListener()
                .onTouch(bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        SessionState before = StatusManager.getInstance().getSessionManager().getCurrentState();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        idle();
        assertSame("a move still dragged is only previewed", before, StatusManager.getInstance().getSessionManager().getCurrentState());
        listener.onStopTrackingTouch(bar);
        idle();
    }

    /** The photo's makeup as its session's newest step holds it. */
    private static MakeupState saved() {
        return StatusManager.getInstance().getSessionManager().getCurrentState().getMakeupState();
    }

    /** The app store is on the device: premium features offer free uses and the purchase. */
    private static void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(Globals.getAppContext().getPackageManager()).installPackage(store);
    }

    private static void pickSubItem(BeautySliderPanel panel, int position) {
        RecyclerView list = panel.requireView().findViewById(R.id.subItemRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Opens the panel, drags its slider to progress; the photo's state then holds value. */
    private <T extends BeautySliderPanel> T slide(T panel, int progress, float value) {
        drag(panel.getSeekBarUnit(), progress);
        assertEquals(value, panel.getMakeupValue(saved()), 0f);
        return panel;
    }

    @Test
    public void eyeReshapeSetsThePickedPartOfTheEyes() {
        EyeEnlargerPanel panel = show(new EyeEnlargerPanel());
        slide(panel, 160, 50);
        assertEquals(50, saved().getEyeEnlargerIntensity());
        pickSubItem(panel, 1);
        slide(panel, 90, -20);
        assertEquals(50, saved().getEyeEnlargerIntensity());
    }

    @Test
    public void lipReshapeSetsTheLipSize() {
        slide(show(new LipReshapePanel()), 150, 40);
    }

    @Test
    public void lipPlumperCountsAFreeUseOfItsAllowance() throws Exception {
        installStore();
        CloudExportHelper.setCloudExport(Model.parse(GetCloudSettingsResponse.class, "{\"result\":["
                + "{\"id\":\"ymk_an_photo_lip_plumper_export\",\"payload\":\"{\\\"export\\\":1}\"}]}"));
        for (int i = 0; i < 300 && CloudExportHelper.getLipPlumperFreeTrialCount() != 1; i++) {
            Thread.sleep(10);
        }
        slide(show(new LipPlumperPanel()), 140, 30);
        assertTrue(LipPlumperGate.isTrialExhausted());
    }

    @Test
    public void browReshapeSetsTheBrowHeight() {
        slide(show(new BrowReshapePanel()), 130, 20);
    }

    @Test
    public void noseContourSetsItsStrength() {
        slide(show(new ContourNosePanel()), 45, 45);
    }

    @Test
    public void concealerIsKeptAndOffersThePurchase() {
        installStore();
        ConcealerPanel panel = open(BeautyMode.CONCEALER);
        slide(panel, 80, 80);
        assertEquals("Concealer", editor.previews.get(0).type);
    }

    @Test
    public void darkCircleRemovalSetsItsLevel() {
        slide(open(BeautyMode.DARK_CIRCLE_REMOVAL), 55, 55);
    }

    @Test
    public void eyeBagRemovalSetsItsLevel() {
        slide(open(BeautyMode.EYE_BAG_REMOVAL), 65, 65);
    }

    @Test
    public void poreRemovalSetsItsStrength() {
        slide(open(BeautyMode.PORE_REMOVAL), 35, 35);
    }

    @Test
    public void rednessRemovalSetsItsStrength() {
        slide(open(BeautyMode.REDNESS_REMOVAL), 25, 25);
    }

    @Test
    public void shineRemovalSetsItsStrength() {
        slide(open(BeautyMode.SHINE_REMOVAL), 70, 70);
    }

    @Test
    public void unevenSkinToneSetsItsStrength() {
        slide(open(BeautyMode.UNEVEN_SKINTONE), 45, 45);
    }

    @Test
    public void teethWhitenerSetsItsStrength() {
        slide(open(BeautyMode.TEETH_WHITENER), 60, 60);
    }

    @Test
    public void skinSmootherSetsItsStrength() {
        slide(show(new SkinSmootherSliderPanel()), 75, 75);
    }

    @Test
    public void eyeSparkleSetsItsStrength() {
        slide(show(new EyeSparkleSliderPanel()), 50, 50);
    }

    @Test
    public void smileSetsItsStrengthAndPreviewsThePaidFeature() {
        installStore();
        slide(show(new SmileSliderPanel()), 40, 40);
        assertEquals("Smile", editor.previews.get(0).type);
    }
}
