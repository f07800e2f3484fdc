/*
 * Drives PermissionHint on a bare AppCompatActivity under Robolectric. When the permissions are
 * already held, the granted callback runs at once and no dialog appears; otherwise a hint dialog
 * is shown, and a request is made through a fragment tagged "permission.PermissionHelper2". The
 * tests answer that request by calling the fragment's onRequestPermissionsResult directly, then
 * check which callback ran, the refusal dialog's buttons and where they lead. The last test checks
 * the message text built from the missing permissions.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.common.collect.ImmutableList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;

/** The permission hint: granted path, one hint at a time, the request and the refusal's choices. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHintTest {

    private static final ImmutableList<String> CAMERA = ImmutableList.of(Manifest.permission.CAMERA);

    /**
     * granted counts the callback for permissions held from the start, continued counts the
     * callback after a request is answered, so each test can tell which path ran.
     */
    private final AtomicInteger granted = new AtomicInteger();
    private final AtomicInteger continued = new AtomicInteger();

    private AppCompatActivity start(Intent intent) {
        return Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
    }

    private static void answer(AppCompatActivity activity, int result) {
        // The looper is idled first so that the request fragment, added through the fragment
        // manager, is attached before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment request = activity.getSupportFragmentManager().findFragmentByTag("permission.PermissionHelper2");
        assertNotNull(request);
        request.onRequestPermissionsResult(0x2b1, new String[]{Manifest.permission.CAMERA}, new int[]{result});
        // Idling again runs the callbacks or the refusal dialog posted in answer to the result
        // before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heldPermissionsRunAtOnce() {
        // The camera permission is granted before the call, so no hint or request is needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new PermissionHint().checkPermissions(start(new Intent()), PermissionHint.Type.CAMERA_FINISH_WHEN_FAILED,
                CAMERA, ImmutableList.of(), granted::incrementAndGet, continued::incrementAndGet);
        assertEquals(1, granted.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void oneHintAtATimeThenTheRequestContinuesWhenGranted() {
        AppCompatActivity activity = start(new Intent());
        PermissionHint hint = new PermissionHint();
        hint.checkPermissions(activity, PermissionHint.Type.VIDEO_CONSULTATION_CAMERA, CAMERA, ImmutableList.of(),
                granted::incrementAndGet, continued::incrementAndGet);
        // The hint keeps its own dialog in this field while it is showing.
        w.dialogs.AlertDialog shown = hint.dialog;
        assertNotNull(shown);
        // A second call while the hint is up keeps the same dialog instead of opening another.
        hint.checkPermissions(activity, PermissionHint.Type.VIDEO_CONSULTATION_CAMERA, CAMERA, ImmutableList.of(), null, null);
        assertSame(shown, hint.dialog);

        // The positive button clears the dialog field and leads to the request that answer() then
        // finds.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(hint.dialog);

        // The permission is granted in the shadow before the result is delivered, so the check
        // after the result sees it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, continued.get());
        // granted stays 0: a permission that arrives through the request is reported only through
        // the continue callback.
        assertEquals(0, granted.get());
    }

    @Test
    public void refusalFromALauncherHintLeavesToTheHomeScreen() {
        AppCompatActivity activity = start(new Intent());
        PermissionHint.checkAndRequestPermissions(activity, PermissionHint.Type.CAMERA_FAILURE_TO_LAUNCHER, CAMERA,
                ImmutableList.of(), continued::incrementAndGet);
        answer(activity, PackageManager.PERMISSION_DENIED);

        // After the refusal an androidx AlertDialog with the refusal's choices is showing.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        // For CAMERA_FAILURE_TO_LAUNCHER the negative button starts LauncherActivity and finishes
        // the current activity, and the continue callback never runs.
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(0, continued.get());
    }

    @Test
    public void aDeepLinkLaunchFinishesOnRefusalAndSettingsOpenTheAppPage() {
        // The FROM_DEEPLINK extra is what makes the later refusal finish the activity.
        AppCompatActivity activity = start(new Intent().putExtra("FROM_DEEPLINK", true));
        PermissionHint.checkAndRequestPermissions(activity, PermissionHint.Type.PHOTO_PICKER, CAMERA, ImmutableList.of(), null);
        answer(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();

        // The positive button on the refusal dialog opens this app's details page in the system
        // settings.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        PermissionHint.checkAndRequestPermissions(activity, PermissionHint.Type.PHOTO_PICKER, CAMERA, ImmutableList.of(), null);
        answer(activity, PackageManager.PERMISSION_DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMessageListsWhatIsMissingInOrder() {
        String camera = RuntimeEnvironment.getApplication().getString(R.string.permission_camera_for_take_photo);
        String storage = RuntimeEnvironment.getApplication().getString(R.string.permission_storage_for_save_photo);
        // Each true flag adds its line plus a newline in a fixed order, so the first and third
        // flags give the camera line then the storage line; all false gives "".
        assertEquals(camera + "\n" + storage + "\n", PermissionHint.buildMessage(true, false, true, false, false));
        assertEquals("", PermissionHint.buildMessage(false, false, false, false, false));

        // With READ_PHONE_STATE passed as the second list, only the camera line from the first
        // list appears in the message.
        assertEquals(camera + "\n", PermissionHint.buildPermissionMessage(CAMERA,
                ImmutableList.of(Manifest.permission.READ_PHONE_STATE)));
    }
}
