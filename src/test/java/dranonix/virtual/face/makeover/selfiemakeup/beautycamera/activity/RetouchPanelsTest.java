/*
 * Tests the editor's slider and switch panels on a photo opened through
 * EditViewActivityTest.openPhoto, with a MediaStoreRule supplying the library. open taps a menu
 * entry and takes the panel fragment from featurePanelContainer. drag plays a full touch on the
 * panel's seek bar and checks that the session state changes only on release, and slide then
 * compares the panel's value in the new state with an expected number. Tests of premium features
 * install the app store's package first. Where a free allowance is checked, they also feed cloud
 * settings to CloudExportHelper and wait until the count is set.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.perfectcorp.model.Model;
import com.torletro.youcammakeup.kernelctrl.dataeditcenter.MakeupState;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetCloudSettingsResponse;
import com.torletro.youcammakeup.kernelctrl.status.SessionState;
import com.torletro.youcammakeup.kernelctrl.status.StatusManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.beauty.gates.LipPlumperGate;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.pages.librarypicker.MediaStoreRule;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.SeekBarUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudExportHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.strength.BeautySliderPanel;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.widgetpool.panel.ng.simple.toggle.BlemishRemovalPanel;

/**
 * The editor's retouch and reshape panels, opened from its feature menu on a library photo: a
 * released slider puts the feature's value in the photo's state (a new step of its session) through
 * the engine stand-in; premium features count their free uses and offer the purchase to an unpaid user.
 */
@RunWith(RobolectricTestRunner.class)
public class RetouchPanelsTest {
    @Rule
    public final MediaStoreRule mediaStore = new MediaStoreRule();

    /**
     * The editor opened on the library photo in openPhoto; a new one is opened for each test.
     */
    private EditViewActivity editor;

    @Before
    public void openPhoto() throws Exception {
        // The server offers the purchase in the editor (its try-before-buy page takes the panels' previews).
        Globals.getAppContext().getSharedPreferences("feature_flags", android.content.Context.MODE_PRIVATE).edit()
                .putBoolean("try_before_buy", true).commit();
        editor = EditViewActivityTest.openPhoto(mediaStore);
    }

    /** The panel that the menu entry with that title opens. */
    @SuppressWarnings("unchecked")
    private <T extends BeautySliderPanel> T open(int titleResId) throws Exception {
        // The cast to T is unchecked: a panel of the wrong type fails with ClassCastException
        // where the caller uses it, not here.
        EditViewActivityTest.tapMenuEntry(editor, titleResId);
        return (T) editor.getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SessionState step() {
        // drag compares these states by identity to tell whether a change was kept.
        return StatusManager.getInstance().getSessionManager().getCurrentState();
    }

    /** The panel shows the view (the editor's bar region is left to the editor). */
    private static void assertShownInPanel(View shown) {
        // Walks up the parents from the view to featurePanelContainer and requires each one to be
        // visible; the view must lie inside that container.
        for (View view = shown; view.getId() != R.id.featurePanelContainer; view = (View) view.getParent()) {
            assertEquals("the panel shows it", View.VISIBLE, view.getVisibility());
        }
    }

    /** The user drags the slider to progress and lets go: only then is the change kept. */
    private static void drag(SeekBarUnit unit, int progress) {
        SeekBar bar = unit.seekBar;
        assertShownInPanel(bar);
        // The touch listener gets a down event and must return false, which leaves the touch
        // unconsumed so the seek bar still handles it.
        assertFalse("the slider takes the touch", shadowOf(bar).getOnTouchListener()
                .onTouch(bar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        SessionState before = step();
        // Calls the change listener by hand, in the order of a real drag: start, a progress change
        // with fromUser true, then stop.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        idle();
        // The state must still be the very same object until the finger lifts.
        assertSame("a move still dragged is only previewed", before, step());
        listener.onStopTrackingTouch(bar);
        idle();
    }

    /** Drags the panel's slider to progress; the photo's state then holds value. */
    private static <T extends BeautySliderPanel> T slide(T panel, int progress, float value) {
        drag(panel.getSeekBarUnit(), progress);
        // The value read from the new state must match exactly (delta 0).
        assertEquals(value, panel.getMakeupValue(step().getMakeupState()), 0f);
        return panel;
    }

    /** The app store is on the device: premium features offer free uses and the purchase. */
    private static void installStore() {
        // Registers a package under the app store's package name on the shadow package manager.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(Globals.getAppContext().getPackageManager()).installPackage(store);
    }

    private static void pickSubItem(BeautySliderPanel panel, int position) {
        RecyclerView list = panel.requireView().findViewById(R.id.subItemRecyclerView);
        // With no real layout in the test, the list creates no view holders; measure and a 1000 by
        // 200 layout create them, so the item at the given position can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private String offeredPurchase() {
        // The purchase on offer is read as the type of the editor's preview style.
        return editor.editController.getPreviewStyle().type;
    }

    @Test
    public void eyeReshapeSetsThePickedPartOfTheEyes() throws Exception {
        // In these tests the reshape sliders give progress minus 110: 160 gives 50, and the
        // both-eyes intensity holds 50.
        BeautySliderPanel panel = slide(open(R.string.makeup_menu_eye_reshape), 160, 50);
        assertEquals(50, step().getMakeupState().getEyeEnlargerIntensity());
        // the left eye alone
        View left = panel.requireView().findViewById(R.id.leftButton);
        assertShownInPanel(left);
        left.performClick();
        // With the left eye picked, 130 gives 20 for the left intensity, while the both-eyes value
        // stays 50.
        slide(panel, 130, 20);
        MakeupState state = step().getMakeupState();
        assertEquals(20, state.getEyeEnlargerLeftIntensity());
        assertEquals(50, state.getEyeEnlargerIntensity());
        // Picks sub-item 1 before a third slide, where 90 gives -20; the both-eyes intensity still
        // reads 50 afterwards.
        pickSubItem(panel, 1);
        slide(panel, 90, -20);
        assertEquals(50, step().getMakeupState().getEyeEnlargerIntensity());
    }

    @Test
    public void lipReshapeSetsTheLipSize() throws Exception {
        slide(open(R.string.makeup_menu_lip_reshape), 150, 40);
    }

    @Test
    public void lipPlumperCountsAFreeUseOfItsAllowance() throws Exception {
        installStore();
        // Cloud settings with the lip plumper's export id and a payload export of 1. The payload
        // is itself a JSON string, so its quotes are escaped twice.
        CloudExportHelper.setCloudExport(Model.parse(GetCloudSettingsResponse.class, "{\"result\":["
                + "{\"id\":\"ymk_an_photo_lip_plumper_export\",\"payload\":\"{\\\"export\\\":1}\"}]}"));
        // The count is set asynchronously, so the loop polls every 10 ms, up to 3000 times, until
        // it reads 1. It sleeps only and never idles the looper.
        for (int i = 0; i < 3000 && CloudExportHelper.getLipPlumperFreeTrialCount() != 1; i++) {
            Thread.sleep(10);
        }
        slide(open(R.string.beautifier_lip_plumper), 140, 30);
        // After one released slide, the trial is exhausted.
        assertTrue(LipPlumperGate.isTrialExhausted());
    }

    @Test
    public void browReshapeSetsTheBrowHeight() throws Exception {
        slide(open(R.string.makeup_menu_brow_reshape), 130, 20);
    }

    @Test
    public void noseContourSetsItsStrength() throws Exception {
        // The retouch sliders here keep progress as the value: 45 gives 45.
        slide(open(R.string.makeup_menu_nose), 45, 45);
    }

    @Test
    public void concealerIsKeptAndOffersThePurchase() throws Exception {
        installStore();
        // Progress 80 gives 80, and with the app store present the preview offers Concealer.
        slide(open(R.string.makeup_menu_concealer), 80, 80);
        assertEquals("Concealer", offeredPurchase());
    }

    @Test
    public void darkCircleRemovalSetsItsLevel() throws Exception {
        slide(open(R.string.makeup_menu_dark_circles), 55, 55);
    }

    @Test
    public void eyeBagRemovalSetsItsLevel() throws Exception {
        slide(open(R.string.makeup_menu_eye_bags), 65, 65);
    }

    @Test
    public void poreRemovalSetsItsStrength() throws Exception {
        slide(open(R.string.makeup_menu_pores), 35, 35);
    }

    @Test
    public void rednessRemovalSetsItsStrength() throws Exception {
        slide(open(R.string.makeup_menu_redness), 25, 25);
    }

    @Test
    public void shineRemovalSetsItsStrength() throws Exception {
        slide(open(R.string.makeup_menu_shine), 70, 70);
    }

    @Test
    public void unevenSkinToneSetsItsStrength() throws Exception {
        slide(open(R.string.makeup_menu_uneven_skin_tone), 45, 45);
    }

    @Test
    public void teethWhitenerSetsItsStrength() throws Exception {
        slide(open(R.string.beautifier_teeth), 60, 60);
    }

    @Test
    public void skinSmootherSetsItsStrength() throws Exception {
        slide(open(R.string.beautifier_skin_smoothen), 75, 75);
    }

    @Test
    public void eyeSparkleSetsItsStrength() throws Exception {
        slide(open(R.string.makeup_menu_eye_sparkle), 50, 50);
    }

    @Test
    public void smileSetsItsStrengthAndPreviewsThePaidFeature() throws Exception {
        installStore();
        slide(open(R.string.makeup_menu_smile), 40, 40);
        assertEquals("Smile", offeredPurchase());
    }

    /** Job: the blemish switch turned on spends a free use of its allowance, as a slider panel's first change does. */
    @Test
    public void blemishRemovalCountsAFreeUseOfItsAllowance() throws Exception {
        installStore();
        CloudExportHelper.setCloudExport(Model.parse(GetCloudSettingsResponse.class, "{\"result\":["
                + "{\"id\":\"an_photo_blemish_export\",\"payload\":\"{\\\"export\\\":1}\"}]}"));
        // Polls until the blemish export value reads 1 before the panel opens.
        MediaStoreRule.waitFor(() -> CloudExportHelper.blemishValue() == 1);
        EditViewActivityTest.tapMenuEntry(editor, R.string.makeup_menu_blemish);
        BlemishRemovalPanel panel = (BlemishRemovalPanel) editor.getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer);
        // One free use remains before the switch is turned on.
        assertEquals(1, blemishgate.BlemishGate.getRemainingFreeUses());
        ((android.view.ViewGroup) panel.requireView().findViewById(R.id.unit_switch_button_container)).getChildAt(0).performClick();
        // Waits for a state whose blemish setting is TRUE; the null check and Boolean.TRUE.equals
        // keep a missing state or setting from throwing.
        MediaStoreRule.waitFor(() -> step() != null && Boolean.TRUE.equals(step().getMakeupState().getBlemishRemovalSetting()));
        // Turning the switch on spent the free use: 1 becomes 0.
        assertEquals(0, blemishgate.BlemishGate.getRemainingFreeUses());
    }

    @Test
    public void blemishRemovalSwitchIsKeptAndOffersThePurchase() throws Exception {
        installStore();
        EditViewActivityTest.tapMenuEntry(editor, R.string.makeup_menu_blemish);
        BlemishRemovalPanel panel = (BlemishRemovalPanel) editor.getSupportFragmentManager().findFragmentById(R.id.featurePanelContainer);
        CompoundButton toggle = (CompoundButton) ((android.view.ViewGroup) panel.requireView().findViewById(R.id.unit_switch_button_container)).getChildAt(0);
        // The switch starts off, so one click turns it on.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        MediaStoreRule.waitFor(() -> step() != null && Boolean.TRUE.equals(step().getMakeupState().getBlemishRemovalSetting()));
        assertEquals("Blemish", offeredPurchase());
    }
}
