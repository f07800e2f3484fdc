/*
 * Robolectric tests that open each test and debug screen directly, flip its switches, tap its rows
 * or fill its dialogs, and then check what the shared singletons hold: TestConfigHelper,
 * LauncherUtil and IAPInfo. The helpers share one path. open builds and resumes a screen. withText
 * and listIn search its view tree depth-first. tapRow climbs from a title to the row that takes
 * the click. waitFor pumps the main looper until asynchronous work lands. Assertions read the
 * singletons straight after the taps, so each check depends on the screen having written its
 * setting by then.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

/** The test and debug screens, opened where the test settings open them. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /**
     * Sets an explicit component of the app package and the screen's class name. setup() then runs
     * the screen through create, start and resume before get() returns it.
     */
    private static <A extends Activity> A open(Class<A> screen) {
        return Robolectric.buildActivity(screen, new Intent().setClassName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera",
                screen.getName())).setup().get();
    }

    /** The view that shows the text, searched from the root. */
    private static View withText(View root, String text) {
        // contentEquals compares the CharSequence's characters, so a styled or spannable text
        // still matches. The search is pre-order, so the first match in child order wins, and null
        // means no view shows the text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first list under the view. */
    private static android.widget.ListView listIn(View root) {
        if (root instanceof android.widget.ListView) {
            return (android.widget.ListView) root;
        }
        // The instanceof test sits in the loop condition, so a leaf view that is not a ViewList
        // group ends the loop at once and falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            android.widget.ListView found = listIn(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row whose title is the text (the row listens, not its title). */
    private static void tapRow(Activity activity, String title) {
        View view = withText(activity.getWindow().getDecorView(), title);
        // The title must be on screen and some ancestor must have a click listener. Rows put the
        // listener on the container, so a click on the TextView itself would do nothing.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 2000 rounds of idle plus 10 ms sleep, about 20 seconds. On timeout it
        // returns quietly, so the caller's own assertions report the failure.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theFirstTestSettingsApplyAfterTheAdResetKeepTheRowsAndNoDateBypassPasses() throws Exception {
        TestSettingActivity settings = open(TestSettingActivity.class);
        // Both switches are checked, but after apply only the memory toast is enabled in the
        // config. The date-bypass setting still reads false.
        settings.memoryToastView.setChecked(true);
        settings.skuBypassDateView.setChecked(true);

        settings.findViewById(R.id.testSettingApplyBtn).performClick();
        // Apply finishes off the main thread, so the test waits for the dialog before checking the
        // toast. Apply then leaves its button disabled until something changes again.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(settings.getString(R.string.common_done), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestConfigHelper.getInstance().isMemoryToastEnabled());
        assertFalse(TestConfigHelper.getInstance().isSkuBypassDateCheck());
        assertFalse(settings.findViewById(R.id.testSettingApplyBtn).isEnabled());
    }

    @Test
    public void aPreviewSizeOfTheCameraThatAnEncodingProfileTakesIsKeptForTheCamera() {
        // Registers camera 0 so the preview-size row has a camera whose sizes it can list.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        TestSettingActivity settings = open(TestSettingActivity.class);
        tapRow(settings, settings.getString(R.string.test_setting_camera_preview_size));
        android.widget.ListView sizes = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Index 0 is the first entry, so last > 0 requires at least one real size after it.
        int last = sizes.getAdapter().getCount() - 1;
        assertTrue("a size besides Disabled", last > 0);
        // Items read like "1280x720". Splitting on "x" gives width 1280 in size[0] and height 720
        // in size[1], which the config must then hold.
        String[] size = sizes.getAdapter().getItem(last).toString().split("x");
        sizes.performItemClick(sizes.getAdapter().getView(last, null, sizes), last, last);
        assertEquals(Integer.parseInt(size[0]), TestConfigHelper.getInstance().getCameraPreviewWidth());
        assertEquals(Integer.parseInt(size[1]), TestConfigHelper.getInstance().getCameraPreviewHeight());
        // Choosing a size counts as a pending change, which enables apply.
        assertTrue(settings.findViewById(R.id.testSettingApplyBtn).isEnabled());
    }

    @Test
    public void theSecondTestSettingsOpenTheirScreensAndApplyAsksToRelaunch() throws Exception {
        TestSettingActivity2 settings = open(TestSettingActivity2.class);
        View apply = settings.findViewById(R.id.testSettingApplyBtn);
        // With nothing changed yet, apply starts disabled. Tapping a row that opens another screen
        // is enough to enable it.
        assertFalse(apply.isEnabled());

        tapRow(settings, "IAP Test Mode");
        assertEquals(IAPTestModeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(apply.isEnabled());

        apply.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(settings.getString(R.string.common_done), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchingToTheTestServerSavesItAndRestartsTheApp() throws Exception {
        TestEnvironmentActivity environment = open(TestEnvironmentActivity.class);
        tapRow(environment, environment.getString(R.string.test_setting_server_url));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's queued work, so the server choice is stored before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestConfigHelper.getInstance().isTestServer());

        // The restart finishes the screen, asks to kill the process and, with the process still
        // alive here, sleeps until interrupted: a watcher interrupts it once the screen finishes.
        Thread main = Thread.currentThread();
        // The 10-second cap makes the watcher interrupt the main thread even if the screen never
        // finishes, so the sleep below cannot hang.
        long deadline = System.currentTimeMillis() + 10_000;
        Thread watcher = new Thread(() -> {
            while (!environment.isFinishing() && System.currentTimeMillis() < deadline) {
                Thread.onSpinWait();
            }
            main.interrupt();
        });
        watcher.setDaemon(true);
        watcher.start();
        // Pumps the looper until the screen finishes. The watcher's interrupt ends the 10 ms sleep
        // with InterruptedException, which stops the loop early.
        for (int i = 0; i < 5000 && !environment.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Gives the watcher up to 5 seconds to exit after its interrupt.
        watcher.join(5000);
        // Clears any interrupt still pending on this thread, so a later sleep or wait does not
        // throw at once.
        Thread.interrupted();
        assertTrue(environment.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aFakeProPurchaseIsKeptAsASettingButPaysForNothing() {
        IAPTestModeActivity iap = open(IAPTestModeActivity.class);
        // Checking both fake-purchase switches leaves both config values false. The user also
        // stays free, so the switches grant nothing.
        iap.fakeProView.setChecked(true);
        iap.fakeSubscribeView.setChecked(true);
        assertFalse(TestConfigHelper.getInstance().isIapFakePro());
        assertFalse(TestConfigHelper.getInstance().isIapFakeSubscribe());
        assertTrue(IAPInfo.getInstance().isFreeUser());
    }

    @Test
    public void theSwitchScreensKeepWhatIsTurnedAndAFreeCallStaysPaid() {
        ShowDialogSettingActivity dialogs = open(ShowDialogSettingActivity.class);
        dialogs.engineLoadFailPref.setChecked(true);
        assertTrue(TestConfigHelper.getInstance().isForceShowEngineLoadFailDialog());

        BadLightingSettingActivity lighting = open(BadLightingSettingActivity.class);
        // Inverts whatever state the switch starts in, so the check holds either way. The config
        // must then follow the switch.
        lighting.tooDarkPref.setChecked(!lighting.tooDarkPref.isChecked());
        assertEquals(lighting.tooDarkPref.isChecked(), TestConfigHelper.getInstance().isBadLightingTooDark());

        VideoConsultationSettingActivity consultation = open(VideoConsultationSettingActivity.class);
        consultation.frameDumperPref.setChecked(true);
        // The free-button switch is checked, yet the config stays false; the frame dumper switch
        // does take effect.
        consultation.priraLinFreePref.setChecked(true);
        assertTrue(TestConfigHelper.getInstance().isPriraLinFrameDumperEnabled());
        assertFalse(TestConfigHelper.getInstance().isVideoConsultationFreeButton());
    }

    @Test
    public void aSubmittedBadLightingThresholdIsSaved() {
        BadLightingSettingActivity lighting = open(BadLightingSettingActivity.class);
        tapRow(lighting, lighting.getString(R.string.test_setting_bad_lighting_threshold));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom area holds the text field as its first child.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ((TextView) custom.getChildAt(0)).setText("42");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Re-reads the stored settings, so the check sees what the dialog saved rather than a
        // value cached in memory. The threshold is kept as the string "42".
        TestConfigHelper.getInstance().reload();
        assertEquals("42", TestConfigHelper.getInstance().getBadLightingThreshold());
    }

    @Test
    public void anABGroupChosenForThePriceIsKeptForTheNextStart() {
        ABTestingInfoActivity abTesting = open(ABTestingInfoActivity.class);
        tapRow(abTesting, "Price A/B Group");
        // Picks the third choice, index 2, which must become price group 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, LauncherUtil.getInstance().getPriceGroup());
    }

    @Test
    public void theContentVersionsAndEveryCameraAreListed() throws Exception {
        ContentVersionInfoActivity versions = open(ContentVersionInfoActivity.class);
        assertNotNull(withText(versions.findViewById(R.id.list_content_version_info), "4.0"));
        assertNotNull(withText(versions.findViewById(R.id.list_content_version_info), "2.0"));

        // Camera 0 keeps CameraInfo's default facing field, 0, which is CAMERA_FACING_BACK. Camera
        // 1 is the front one, so the screen should list two cameras.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        ShowAllCameraInfoActivity cameras = open(ShowAllCameraInfoActivity.class);
        LinearLayout list = cameras.findViewById(R.id.list_show_all_camera_info);
        // Rows are added asynchronously, so the test waits for both. The front camera's label must
        // appear among them.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
        assertNotNull(withText(list, cameras.getString(R.string.test_setting_front_camera)));
    }
}
