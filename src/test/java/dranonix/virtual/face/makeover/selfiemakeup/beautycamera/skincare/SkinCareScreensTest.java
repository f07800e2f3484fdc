/*
 * Drives the skin diary and the two cameras it leads to, the skin analysis and the acne check,
 * through Robolectric activities on the main looper. Each test seeds records or device features,
 * then opens the diary as a calling activity would, by catching the intent that the helper starts.
 * It then clicks through views and reads back score texts, dialogs and started intents. Slow steps
 * are awaited with waitFor, which only polls and never fails, so each wait is followed by its own
 * assertion. Every diary built through diary() is torn down after its test.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import app.acne.AcneDetailDialog;
import app.acne.AcneTutorialDialog;
import app.ui.ActivityHelper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.AcneDaily;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.unit.SkinCareDaily;

/** The skin diary, opened as the skin camera opens it, and the cameras it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SkinCareScreensTest {

    /**
     * Polls the condition up to 3000 times, idling the main looper and sleeping 10 ms between
     * checks, so it gives up after about 30 seconds of sleeping; it returns silently either way
     * and idles once more, leaving the verdict to the caller's next assertion.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The diaries opened; closed after each test, so that none hears of a later test's account. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<SkinCareDailyActivity>> diaries = new java.util.ArrayList<>();

    @org.junit.After
    public void closeDiaries() {
        // Each controller goes through pause, stop and destroy in that order, the lifecycle a
        // finishing activity goes through.
        diaries.forEach(diary -> diary.pause().stop().destroy());
    }

    /** Each view is drawn whole on the screen: shown, and not scrolled, pushed or covered out of the window. */
    private static void assertOnScreen(Activity screen, int... ids) {
        for (int id : ids) {
            View view = screen.findViewById(id);
            android.graphics.Rect seen = new android.graphics.Rect();
            // The message names the view by its resource entry name. The check passes only when
            // the view is shown, has a non-empty visible rectangle in the window, and that
            // rectangle's height equals the view's full height; only height is compared.
            assertTrue(screen.getResources().getResourceEntryName(id) + " is on the screen",
                    view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.height() > 0);
        }
    }

    private SkinCareDailyActivity diary(Intent intent) {
        // setup() takes the diary through create, start and resume and makes it visible; its
        // controller is kept so closeDiaries can destroy it.
        diaries.add(Robolectric.buildActivity(SkinCareDailyActivity.class, intent).setup());
        return diaries.get(diaries.size() - 1).get();
    }

    private SkinCareDailyActivity openDiary() {
        // A bare Activity plays the caller; the intent the helper starts is caught from its shadow
        // and used to build the diary, so the diary gets exactly the extras the helper puts in.
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHelper.openSkinCareDiary(camera, false, SkinCareDaily.Score.ALL, false, "", false);
        return diary(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void theDiaryShowsTheKeptCheckAndItsCameraButtonsOpenTheChecks() throws Exception {
        // A record dated now with a different score per concern (spot 80, wrinkle 70), so each
        // ring's text can be told apart; addRecord stores it before the diary opens.
        SkinCareDaily.SkinRecord record = new SkinCareDaily.SkinRecord();
        record.date = record.time = new Date();
        record.skinAge = 30;
        record.spot = 80;
        record.wrinkle = 70;
        record.texture = 60;
        record.darkCircle = 50;
        SkinCareDaily.addRecord(record);

        SkinCareDailyActivity diary = openDiary();
        TextView spot = diary.findViewById(R.id.skin_care_score_spot).findViewById(R.id.score_value);
        // The ring may be filled after the first layout, so the test polls until the spot ring
        // reads 80 before asserting it and the wrinkle ring.
        waitFor(() -> "80".equals(spot.getText().toString()));
        assertEquals("80", spot.getText().toString());
        assertEquals("70", ((TextView) diary.findViewById(R.id.skin_care_score_wrinkle)
                .findViewById(R.id.score_value)).getText().toString());

        // getNextStartedActivity removes the intent it returns, so once the analyze click's intent
        // is checked, the intent from the acne ring's camera button is next in line.
        diary.findViewById(R.id.analyzeSkinBtn).performClick();
        assertEquals(SkinCareActivity.class.getName(),
                shadowOf(diary).getNextStartedActivity().getComponent().getClassName());
        diary.findViewById(R.id.skin_care_score_acne).findViewById(R.id.camera_button).performClick();
        assertEquals(AcneCamActivity.class.getName(),
                shadowOf(diary).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Job: the diary's sign-up. A signed-out user signs up from the diary's prompt, which then goes;
     * nothing fails on the way (a failure in a callback would end the app on a device).
     */
    @Test
    public void theDiarysSignUpSignsTheUserUpAndTheDiaryOpens() throws Exception {
        java.util.List<Throwable> failures = new java.util.ArrayList<>();
        // Routes RxJava errors that no subscriber receives into the list instead of the default
        // handler, so the test can require that none occurred; the finally block restores the
        // default for later tests.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(failures::add);
        try {
            SkinCareDailyActivity diary = openDiary();
            assertEquals(View.VISIBLE, diary.findViewById(R.id.register_panel).getVisibility());
            android.view.ViewGroup prompt = diary.findViewById(R.id.bc_promote_register_view);
            // The prompt's last child is the one pressed; reordering the prompt's children changes
            // which control this test clicks.
            prompt.getChildAt(prompt.getChildCount() - 1).performClick();
            // Waits until the panel leaves VISIBLE, then requires GONE specifically, not
            // INVISIBLE.
            waitFor(() -> diary.findViewById(R.id.register_panel).getVisibility() != View.VISIBLE);
            assertEquals(View.GONE, diary.findViewById(R.id.register_panel).getVisibility());
            // Comparing the list's text with "[]" prints any collected errors in the failure
            // message.
            assertEquals("[]", failures.toString());
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(null);
        }
    }

    /**
     * Job: the skin analysis. Home's skin-care tile opens the front camera; once the device's
     * surface is up the camera delivers a preview frame, and the capture button analyses it (the
     * engine stand-in finds no concern), keeps the check and shows it in the diary.
     */
    @Test
    public void aSkinAnalysisTakesThePreviewKeepsTheCheckAndShowsItInTheDiary() throws Exception {
        // Camera permission, the front-camera feature flag and a front-facing camera with id 0 are
        // all in place before the tile's activity is built, since setup() runs its create and
        // resume at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Home's skin-care start is caught as an intent and replayed into a controller, so nothing
        // is actually launched.
        base.ActivityStarter.startSkinCareActivity(home);
        Intent tile = shadowOf(home).getNextStartedActivity();
        assertEquals(SkinCareActivity.class.getName(), tile.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<SkinCareActivity> controller = Robolectric.buildActivity(
                SkinCareActivity.class, tile).setup();
        SkinCareActivity screen = controller.get();
        // Runs work posted during setup, so a benchmark request started from it is already queued
        // when checked below.
        shadowOf(Looper.getMainLooper()).idle();
        // The first start measures the device: the benchmark screen runs and hands back its result.
        org.robolectric.shadows.ShadowActivity.IntentForResult benchmark = shadowOf(screen).getNextStartedActivityForResult();
        // A null request means no measuring was started, and the test goes straight on to the
        // camera.
        if (benchmark != null) {
            Activity measured = Robolectric.buildActivity(
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.GpuBenchmarkActivity.class, benchmark.intent).setup().get();
            // Pausing before receiveResult and resuming after it matches how a result reaches an
            // activity that returns to the front.
            controller.pause();
            shadowOf(screen).receiveResult(benchmark.intent, shadowOf(measured).getResultCode(), null);
            controller.resume();
            // Clears the queue of started intents, so the diary intent awaited below is the only
            // one seen.
            shadowOf(screen).clearNextStartedActivities();
        }
        // The device hands the camera its preview surface, and the camera delivers a frame.
        SkinCareFragment fragment = (SkinCareFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // surfaceCreated is called directly with the camera view's holder; after it, the
        // controller's private camera field holds the camera read below.
        fragment.skinCareCtrl.surfaceCreated(fragment.cameraView.getHolder());
        // getDeclaredField throws here if the private field named camera in SkinCareCtrl is
        // renamed.
        java.lang.reflect.Field opened = SkinCareCtrl.class.getDeclaredField("camera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(fragment.skinCareCtrl);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The buffer is sized as one NV21 frame of the preview size: a full width×height luma
        // plane plus half that again for chroma. For example, 640×480 gives 307200 + 153600 =
        // 460800 bytes, all zero.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);

        screen.findViewById(R.id.skinCareCaptureButton).performClick();
        // peek leaves the intent in the queue, so the wait does not consume it and
        // getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SkinCareDailyActivity.class.getName(), next.getComponent().getClassName());
        SkinCareDailyActivity shown = diary(next);
        TextView spot = shown.findViewById(R.id.skin_care_score_spot).findViewById(R.id.score_value);
        // The new check's spot score is polled until it reads 100.
        waitFor(() -> "100".equals(spot.getText().toString()));
        assertEquals("100", spot.getText().toString());
        // The listed views must all be fully visible together in the diary's first layout, without
        // scrolling.
        assertOnScreen(shown, R.id.record_date, R.id.record_skin_age, R.id.skin_care_score_all, R.id.skin_care_score_dark_circle,
                R.id.bc_promote_register_view, R.id.analyzeSkinBtn, R.id.detectAcneBtn);
    }

    @Test
    public void anAcneCheckOpensInItsDetailWithItsGradeAndCanBeDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        // An 8×8 ARGB PNG written to the app's files dir gives the record a real image file; the
        // same path serves as the front, left and right result images.
        File face = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AcneDaily.AcneRecord record = new AcneDaily.AcneRecord();
        record.date = record.time = new Date();
        // Grade 2 is what the detail dialog's GEA text must end with.
        record.geaGrade = 2;
        record.frontFaceResultImg = record.leftFaceResultImg = record.rightFaceResultImg = face.getPath();
        AcneDaily.addRecord(record);

        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the diary on the acne score, with the last argument true where openDiary passes
        // false.
        ActivityHelper.openSkinCareDiary(camera, false, SkinCareDaily.Score.ACNE, false, "", true);
        SkinCareDailyActivity diary = diary(shadowOf(camera).getNextStartedActivity());
        // The diary may select the acne record later, so the test waits on selectedAcneRecord
        // before the photos are measured or clicked.
        waitFor(() -> diary.selectedAcneRecord != null);
        // the rings and the bottom bar's buttons show, and the record's photos below them
        assertOnScreen(diary, R.id.skin_care_score_acne, R.id.analyzeSkinBtn, R.id.detectAcneBtn);
        View front = diary.findViewById(R.id.frontFace);
        // With immediate set to true, requestRectangleOnScreen asks the parents to scroll the
        // whole front photo into view. Idling then runs the resulting layout, and the next check
        // requires the analyze button to stay fully visible as well.
        front.requestRectangleOnScreen(new android.graphics.Rect(0, 0, front.getWidth(), front.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertOnScreen(diary, R.id.frontFace, R.id.analyzeSkinBtn);
        diary.findViewById(R.id.frontFace).performClick();
        AcneDetailDialog detail = diary.acneDetailDialog;
        assertTrue(detail.isShowing());
        assertTrue(((TextView) detail.findViewById(R.id.skin_care_gea)).getText().toString().endsWith("2"));

        // Delete asks for confirmation, and the test presses the positive button on the latest
        // AlertDialog; the detail closes once the deletion is done.
        detail.findViewById(R.id.deleteBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !detail.isShowing());
        assertTrue(detail.dataChanged);
        // The 1-day period must hold no record with the seeded record's date; null values in the
        // map are skipped before the dates are compared.
        assertTrue(AcneDaily.queryRecords(SkinCareDaily.Period.TITLE_1D).values().stream().noneMatch(r -> r != null && r.date.equals(record.date)));
    }

    @Test
    public void theAcneCheckOpensOnTheFrontCameraWithItsTutorialOnce() throws Exception {
        // Permission and a front-facing camera 0 are set, but not the front-camera feature flag.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        SkinCareDailyActivity diary = openDiary();
        diary.findViewById(R.id.detectAcneBtn).performClick();
        Intent check = shadowOf(diary).getNextStartedActivity();
        assertEquals(AcneCamActivity.class.getName(), check.getComponent().getClassName());

        AcneCamActivity camera = Robolectric.buildActivity(AcneCamActivity.class, check).setup().get();
        // The tutorial dialog may show after setup returns, so the test waits until it is the
        // latest dialog before casting.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AcneTutorialDialog);
        AcneTutorialDialog tutorial = (AcneTutorialDialog) ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        tutorial.findViewById(R.id.acneGetStartBtn).performClick();
        // Pressing the start button records the tutorial as shown in preferences; the wait covers
        // a write that lands later.
        waitFor(PreferenceHelper::isAcneTutorialShown);
        assertTrue(PreferenceHelper.isAcneTutorialShown());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.cameraGLSurfaceView).getVisibility());
    }

    /**
     * Job: the acne check. On the front camera the engine stand-in checks each frame: a face held
     * straight is taken first, then the face turned left and right (the frame's light on that side);
     * the analysis finds no acne and the result page shows it; saved, it opens in the diary and its
     * detail. (Real pixels, as ./start draws them: the capture's pictures and buttons are drawn.)
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theAcneCheckTakesTheFaceStraightAndTurnedAndShowsNoAcneFound() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Set before the acne camera is built, so the camera already sees the tutorial as shown
        // when it starts.
        PreferenceHelper.setAcneTutorialShown(true);
        SkinCareDailyActivity diary = openDiary();
        diary.findViewById(R.id.detectAcneBtn).performClick();
        org.robolectric.android.controller.ActivityController<AcneCamActivity> screen =
                Robolectric.buildActivity(AcneCamActivity.class, shadowOf(diary).getNextStartedActivity()).setup();
        // The acne camera's fragment is the first one in its support fragment manager.
        AcneCameraFragment fragment = (AcneCameraFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        AcneCameraCtrl ctrl = fragment.cameraCtrl;
        try {
            // the device hands the camera's surface over, at its size
            ctrl.surfaceCreated(fragment.cameraView.getHolder());
            // Reports a 720×1280 surface to the camera view; the camera itself is awaited next
            // because it may open later.
            fragment.cameraView.surfaceChanged(fragment.cameraView.getHolder(), 0, 720, 1280);
            waitFor(() -> ctrl.camera != null);
            Camera.Size size = ctrl.camera.getParameters().getPreviewSize();
            // Three frames of one NV21 preview size; only the luma plane, the first width×height
            // bytes, is filled below, and the chroma bytes stay zero.
            byte[] straight = new byte[size.width * size.height * 3 / 2];
            byte[] left = straight.clone();
            byte[] right = straight.clone();
            for (int i = 0; i < size.width * size.height; i++) {
                // i % width is the pixel's column: with width 640, i = 700 is column 60, under
                // 320, so it is in the left half. The straight frame is an even 150. The left
                // frame is bright (200) on its left half and dark (20) on its right, and the right
                // frame is the reverse.
                boolean leftHalf = i % size.width < size.width / 2;
                straight[i] = (byte) 150;
                left[i] = (byte) (leftHalf ? 200 : 20);
                right[i] = (byte) (leftHalf ? 20 : 200);
            }
            byte[][] turns = {straight, left, right};
            View shown = screen.get().getWindow().getDecorView();
            // Draws the whole window once into a bitmap of its size; under the native graphics
            // mode this is a real draw pass over the capture's views.
            shown.draw(new android.graphics.Canvas(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888)));
            for (int i = 0; i < 2000 && !ctrl.inDetailPage; i++) {
                // The frame fed depends on how many captures are held: none gives straight, one
                // gives left, two or more give right. Each frame is a fresh clone, followed by 100
                // ms of main-looper time and 2 ms of real sleep. Feeding stops at 2000 frames or
                // when the result page opens.
                shadowOf(ctrl.camera).invokePreviewCallback(turns[Math.min(ctrl.captureResults.size(), 2)].clone());
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(2);
            }
            assertTrue(ctrl.inDetailPage);
            assertEquals(View.VISIBLE, ctrl.scorePanel.getVisibility());
            // The GEA view shows the gea_grade string, a space and the grade, here 0; the pimple
            // count reads 0.
            assertEquals(screen.get().getString(R.string.gea_grade) + " 0",
                    ((TextView) ctrl.scoreViews[AcneDaily.Score.GEA.ordinal()].getView()).getText().toString());
            assertEquals("0", ((TextView) ctrl.scoreViews[AcneDaily.Score.PIMPLE.ordinal()].getView()).getText().toString());
            // answered, the survey brings the tip, under the grade and Save
            java.util.ArrayList<View> no = new java.util.ArrayList<>();
            // The survey is the latest dialog; the first view whose text matches "No" is clicked
            // to answer it.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(no, "No", View.FIND_VIEWS_WITH_TEXT);
            no.get(0).performClick();
            waitFor(() -> ctrl.acneTipPanel.getVisibility() == View.VISIBLE);
            assertOnScreen(screen.get(), R.id.acneTipPanel, R.id.scorePanel, R.id.saveTodiary);
            android.graphics.Rect tip = new android.graphics.Rect();
            android.graphics.Rect scores = new android.graphics.Rect();
            android.graphics.Rect save = new android.graphics.Rect();
            ctrl.acneTipPanel.getGlobalVisibleRect(tip);
            ctrl.scorePanel.getGlobalVisibleRect(scores);
            ctrl.saveToDiaryButton.getGlobalVisibleRect(save);
            // The tip's visible rectangle may overlap neither the score panel's rectangle nor the
            // Save button's.
            assertTrue("the tip covers neither the scores nor Save", !android.graphics.Rect.intersects(tip, scores) && !android.graphics.Rect.intersects(tip, save));
            // saved, the check opens in the diary, whose front photo opens the record's detail
            ctrl.saveToDiaryButton.performClick();
            waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
            // The diary started by Save is built through diary(), so it is torn down after the
            // test with the others.
            SkinCareDailyActivity kept = diary(shadowOf(screen.get()).getNextStartedActivity());
            waitFor(() -> kept.selectedAcneRecord != null);
            assertOnScreen(kept, R.id.skin_care_score_all, R.id.analyzeSkinBtn, R.id.detectAcneBtn);
            kept.findViewById(R.id.frontFace).performClick();
            assertTrue(kept.acneDetailDialog.isShowing());
        } finally {
            // The acne screen is not in the diaries list, so it is torn down here, even when an
            // assertion fails.
            screen.pause().stop().destroy();
        }
    }
}
