/*
 * Exercises the business sign-in screen, where the sign-in button and input validation are gated
 * by a consent checkbox, and a first sign-in shows a privacy-notice dialog before the request goes
 * out. The helpers open the activity, fill the email and password fields, seed a signed-in account
 * in the BC_ACCOUNT preferences, and poll the main looper until a condition holds. The tests cover
 * declining and accepting the notice, skipping it after it has been accepted once, rejecting
 * malformed input, where a signed-in result leads, failure display, and the privacy-policy link.
 * Acceptance is stored across activity instances, so the second sign-in in one test sees no new
 * dialog.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.torletro.beautycircle.controller.activity.RegisterActivity;
import com.torletro.beautycircle.utility.AccountManager;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The business sign-in with its privacy consent, on the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChinaBcLoginActivityTest {

    /**
     * Each call builds a new activity that is created, started and resumed.
     */
    private static ChinaBcLoginActivity open() {
        return Robolectric.buildActivity(ChinaBcLoginActivity.class).setup().get();
    }

    /**
     * Polls at most 2000 times at 10 ms each, about 20 seconds, idling the main looper between
     * checks so callbacks from background work run.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Re-checks after the loop, so a timeout fails with the "condition reached" message
        // instead of passing silently.
        assertTrue("condition reached", condition.getAsBoolean());
    }

    private static void fillIn(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.register_email)).setText(email);
        ((EditText) activity.findViewById(R.id.register_password)).setText(password);
    }

    /**
     * Seeds a token and user id as if an account were already signed in; commit() makes them
     * visible before the next activity opens.
     */
    private static void signedIn(long userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("BC_ACCOUNT", Context.MODE_PRIVATE).edit()
                .putString("ACCOUNT_TOKEN", "token").putLong("USER_ID", userId).commit();
    }

    @Test
    public void signInWaitsForConsent() {
        ChinaBcLoginActivity activity = open();
        View accept = activity.findViewById(R.id.register_accept_btn);
        View check = activity.findViewById(R.id.checkbox);
        // With the box unchecked, even valid input is refused and the button is disabled.
        assertFalse(accept.isEnabled());
        assertFalse(activity.isInputValid("a@b.example", "secret"));

        // Checking the box enables the button; validation then depends on the email format and on
        // a non-empty password.
        check.performClick();
        assertTrue(accept.isEnabled());
        assertTrue(activity.isInputValid("a@b.example", "secret"));
        assertFalse("a malformed email stays invalid", activity.isInputValid("not-an-email", "secret"));
        assertFalse("an empty password stays invalid", activity.isInputValid("a@b.example", ""));

        // Unchecking the box disables the button again, so consent can be withdrawn.
        check.performClick();
        assertFalse(accept.isEnabled());
    }

    @Test
    public void firstSignInAsksForThePrivacyNoticeAndDecliningStaysOnTheScreen() throws Exception {
        ChinaBcLoginActivity activity = open();
        activity.findViewById(R.id.checkbox).performClick();
        fillIn(activity, "a@b.example", "secret");
        activity.findViewById(R.id.register_accept_btn).performClick();
        // The notice dialog may be shown after background work, so the test polls for it instead
        // of idling once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining closes the notice without signing in: the screen stays open and the busy
        // indicator is hidden again.
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.busy_indicator).getVisibility());
    }

    @Test
    public void acceptingTheNoticeSignsInAndGoesOnToTheLauncher() throws Exception {
        ChinaBcLoginActivity activity = open();
        activity.findViewById(R.id.checkbox).performClick();
        fillIn(activity, "a@b.example", "secret");
        activity.findViewById(R.id.register_accept_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The sign-in service signs in its local account; a first sign-in goes on to the launcher.
        waitFor(activity::isFinishing);
        // After acceptance, the sign-in stores an account token, and this first sign-in starts the
        // launcher.
        assertNotNull(AccountManager.accountToken());
        assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The notice was accepted once; the next sign-in goes straight to the service.
        ChinaBcLoginActivity again = open();
        again.findViewById(R.id.checkbox).performClick();
        fillIn(again, "a@b.example", "secret");
        // Keeps the latest dialog so the check below can prove no new notice appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.register_accept_btn).performClick();
        waitFor(again::isFinishing);
        // Compares references: the latest dialog is still the earlier one, so no notice was shown
        // the second time.
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void invalidInputIsNotSentToTheService() {
        ChinaBcLoginActivity activity = open();
        activity.findViewById(R.id.checkbox).performClick();
        fillIn(activity, "nobody", "secret");
        activity.findViewById(R.id.register_accept_btn).performClick();
        // A malformed email sets an error on the email field and never reaches the service, so the
        // activity stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) activity.findViewById(R.id.register_email)).getError());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSignedInUserGoesOnToTheLauncherOrTheProfile() {
        ChinaBcLoginActivity firstTime = open();
        // Without a stored account, a signed-in result goes to the launcher and finishes this
        // screen.
        firstTime.onSignInResult(RegisterActivity.RESULT_SIGNED_IN);
        assertEquals(LauncherActivity.class.getName(), shadowOf(firstTime).getNextStartedActivity().getComponent().getClassName());
        assertTrue(firstTime.isFinishing());

        // With a stored user id, the same result goes to the profile screen instead.
        signedIn(42L);
        ChinaBcLoginActivity withAccount = open();
        withAccount.onSignInResult(RegisterActivity.RESULT_SIGNED_IN);
        assertEquals(ChinaBcProfileActivity.class.getName(), shadowOf(withAccount).getNextStartedActivity().getComponent().getClassName());

        ChinaBcProfileActivity profile = Robolectric.buildActivity(ChinaBcProfileActivity.class).setup().get();
        // The profile shows the stored user id, here 42, as its name.
        assertEquals("42", ((android.widget.TextView) profile.findViewById(R.id.profile_name)).getText().toString());
    }

    @Test
    public void aRefusedSignInShowsTheFailureAndStays() {
        ChinaBcLoginActivity activity = open();
        // A refused request, here code 401, shows the failure view and keeps the screen open.
        activity.onSignInFailed(401);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginFailed).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePrivacyPolicyOpensInTheWebViewer() {
        ChinaBcLoginActivity activity = open();
        // Tapping the consent text opens the privacy page in the web viewer, with a region query
        // and the privacy title.
        activity.findViewById(R.id.checkText).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewerExActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("RedirectUrl").startsWith("http://localhost/privacy?region="));
        assertEquals(activity.getString(R.string.bc_user_profile_privacy), started.getStringExtra("Title"));
    }
}
