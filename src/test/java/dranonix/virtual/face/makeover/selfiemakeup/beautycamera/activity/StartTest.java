package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import java.time.Duration;
import java.util.EnumSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start: SplashActivity asks for consent, runs its start-up jobs until the
 * TaskTracker has seen every task, and routes to the tutorial on a first run, else to the home
 * screen, which hosts the launcher page of the user's A/B group; started by the editor, it runs the
 * same start-up and answers the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void resetGroup() {
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.DEFAULT);
    }

    /** Lets the main looper and the start-up's background threads run until a screen is started. */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // bounded by real time: the start-up's background threads run slower on a loaded machine
        for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** Starts the splash as the launcher icon does and agrees to the consent question. */
    public static SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return splash;
    }

    /** With the camera allowed, the first run also reads both cameras once and keeps their largest picture side. */
    @Test
    public void aFirstRunRunsEveryStartUpJobAndOpensTheTutorial() throws Exception {
        for (int facing = 0; facing < 2; facing++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = facing;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, info);
        }
        com.pf.makeupcam.utility.CameraUtils.init(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SplashActivity splash = startSplash();
        Intent next = nextScreen(splash);

        assertNotNull("the splash routes on", next);
        assertEquals(EnumSet.allOf(SplashActivity.Task.class), splash.taskTracker.completedTasks);
        assertTrue(QuickLaunchPreferenceHelper.isCameraInfoCollected());
        assertEquals("the largest side of the cameras' picture sizes", 800, QuickLaunchPreferenceHelper.getMaxPictureSize());
        assertEquals(OpeningTutorialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_from_splash", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theEditorsSplashRunsTheStartUpAndAnswersOk() throws Exception {
        Globals.getInstance().setViewName("editView");
        try {
            SplashActivityForResult splash = Robolectric.buildActivity(SplashActivityForResult.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 2000 && !splash.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(25);
            }
            assertEquals(EnumSet.allOf(SplashActivity.Task.class), splash.taskTracker.completedTasks);
            assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        } finally {
            Globals.getInstance().setViewName(null);
        }
    }

    @Test
    public void aReturningUserGoesHomeToThePageOfItsGroup() throws Exception {
        QuickLaunchPreferenceHelper.setOpeningTutorialShown(true);
        SplashActivity.shouldOpenTutorial();
        Intent next = nextScreen(startSplash());
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());

        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        Fragment page = home.getSupportFragmentManager().findFragmentById(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.fragment_container);
        assertTrue("the app's own package is group B", page instanceof LauncherFragment2);

        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.A);
        home = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        page = home.getSupportFragmentManager().findFragmentById(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R.id.fragment_container);
        assertTrue(page instanceof LauncherFragment);
        assertNotNull(page.getView());
    }

    /** The start-up asks the content server for the install's A/B groups (S22) and keeps the launcher text's group that it answers. */
    @Test
    public void theStartUpKeepsTheServersAbTestingGroups() throws Exception {
        contentserver.ContentServer server = contentserver.ContentServer.start(new java.io.File("stubs/contentserver/data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("YMKNetworkAPI", android.content.Context.MODE_PRIVATE).edit().putString("SERVER_URL", server.getUrl()).commit();
            startSplash();
            // The launcher's storage, as the start-up keeps it (held for the process).
            com.torletro.youcammakeup.kernelctrl.data.prefs.LauncherSharedPreferenceStorage groups =
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.LauncherUtil.INSTANCE.getLauncherSharedPreferenceStorage();
            for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end && groups.launcherTextGroup().isEmpty(); ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(25);
            }
            assertEquals("the group of the device's country (US) in the server's data", "A", groups.launcherTextGroup());
        } finally {
            server.stop();
        }
    }

    /** Leaving a special mode starts the splash for it, which hands back to the screen it is given. */
    @Test
    public void leavingASpecialModeGoesBackToTheGivenScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent leave = new Intent(app, SplashActivityForLeave.class).putExtra("LEAVE_SPECIAL_MODE", true)
                .putExtra("LEAVE_SPECIAL_MODE_BACK_INTENT", new Intent(app, SettingActivity.class));
        SplashActivityForLeave splash = Robolectric.buildActivity(SplashActivityForLeave.class, leave).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertEquals(SettingActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Leaving a special mode with no screen given to go back to just closes the splash. */
    @Test
    public void leavingASpecialModeWithNoScreenToGoBackToFinishes() throws Exception {
        Intent leave = new Intent(RuntimeEnvironment.getApplication(), SplashActivityForLeave.class).putExtra("LEAVE_SPECIAL_MODE", true);
        SplashActivityForLeave splash = Robolectric.buildActivity(SplashActivityForLeave.class, leave).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end && !splash.isFinishing(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(25);
        }
        assertTrue(splash.isFinishing());
    }
}
