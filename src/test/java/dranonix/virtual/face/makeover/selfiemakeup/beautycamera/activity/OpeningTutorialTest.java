/*
 * Checks the opening tutorial as opened with is_from_splash set, through openFromSplash, which
 * every test uses. The tests cover which sign-up controls show, where the caption sits relative to
 * the login panel, and the skip confirmation leading to a web page. An e-mail sign-up through
 * RegisterActivity carries the tutorial on to another web page. That test plays both sides of
 * startActivityForResult by hand: it builds the register screen from the captured intent, waits
 * for it to finish, then feeds its result code back to the tutorial.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torletro.beautycircle.controller.activity.RegisterActivity;
import com.torletro.beautycircle.utility.AccountManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The opening tutorial as the splash opens it on a first run: skipping it without signing in is
 * confirmed first and leads to the web store's page; signing in by e-mail (as the e-mail typed) goes
 * on to the store's page for new accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class OpeningTutorialTest {

    /**
     * Builds a fresh tutorial through the full setup lifecycle, so no state carries between tests.
     */
    private static OpeningTutorialActivity openFromSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpeningTutorialActivity.class)
                .putExtra("is_from_splash", true);
        return Robolectric.buildActivity(OpeningTutorialActivity.class, intent).setup().get();
    }

    /** A new user signs up by a provider: the simplified login's try-now and get-started buttons stay hidden. */
    @Test
    public void aNewUserSeesTheSignUpButtonsOnly() {
        OpeningTutorialActivity tutorial = openFromSplash();
        assertEquals(android.view.View.GONE, tutorial.findViewById(R.id.tryNowBtn).getVisibility());
        assertEquals(android.view.View.GONE, tutorial.findViewById(R.id.getStartBtn).getVisibility());
        assertTrue(tutorial.findViewById(R.id.bc_email_login).isShown());
    }

    /** The log-in row shows its text and opens the sign-in; the page's caption lies above the sign-up buttons. */
    @Test
    public void theLogInRowShowsItsTextAndTheCaptionLiesAboveTheButtons() {
        OpeningTutorialActivity tutorial = openFromSplash();
        // Runs pending main-looper work before the text, positions and heights are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView logIn = tutorial.findViewById(R.id.bc_have_an_account);
        assertTrue(logIn.isShown() && logIn.getText().length() > 0);
        // getLocationInWindow fills [x, y]; only the y values at index 1 are compared.
        int[] caption = new int[2];
        int[] buttons = new int[2];
        android.view.View description = tutorial.findViewById(R.id.opening_tutorial_description);
        description.getLocationInWindow(caption);
        tutorial.findViewById(R.id.bc_login_panel).getLocationInWindow(buttons);
        // The caption's bottom (top y plus height) must not pass the panel's top. For example, a
        // caption at y 400 with height 100 passes against a panel at 500 and fails against one at
        // 499. The message shows the three numbers on failure.
        assertTrue(caption[1] + " + " + description.getHeight() + " > " + buttons[1], caption[1] + description.getHeight() <= buttons[1]);
        logIn.performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skippingIsConfirmedAndLeadsToTheStorePage() {
        OpeningTutorialActivity tutorial = openFromSplash();
        // getLatestDialog returns the dialog the skip tap just showed; the cast requires it to be
        // an AppCompat AlertDialog.
        tutorial.findViewById(R.id.tutorialSkipBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The positive button confirms the skip, and the idle runs what the click posted before
        // the started intent is read.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(WebViewerExActivity.class.getName(), store.getComponent().getClassName());
        // Only a marker in the URL is checked, not the full address.
        assertTrue(store.getStringExtra(WebViewerExActivity.EXTRA_URL).contains("tutorial_new_reload"));
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void signingInByEmailGoesOnToTheNewAccountsStorePage() throws Exception {
        OpeningTutorialActivity tutorial = openFromSplash();
        tutorial.findViewById(R.id.bc_email_login).performClick();
        // The login is started for a result, so it is read from the for-result queue rather than
        // with getNextStartedActivity.
        ShadowActivity.IntentForResult login = shadowOf(tutorial).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), login.intent.getComponent().getClassName());

        // Builds the register screen from the captured intent, as the system would on the real
        // start.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, login.intent).setup().get();
        ((TextView) register.findViewById(R.id.register_email)).setText("a@b.example");
        ((TextView) register.findViewById(R.id.register_password)).setText("secret");
        // The accept tap signs up asynchronously. Each round advances the looper 100 ms and sleeps
        // 20 ms, for up to 1000 rounds, until the register screen finishes.
        register.findViewById(R.id.register_accept_btn).performClick();
        for (int i = 0; i < 1000 && !register.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Hands the register screen's result code back to the tutorial with no data intent, which
        // runs the tutorial's result handling.
        shadowOf(tutorial).receiveResult(login.intent, shadowOf(register).getResultCode(), null);

        assertNotNull(AccountManager.accountToken());
        // The BC_ACCOUNT preferences keep the signed-in e-mail under EMAIL.
        assertEquals("the account of the e-mail typed", "a@b.example", RuntimeEnvironment.getApplication()
                .getSharedPreferences("BC_ACCOUNT", android.content.Context.MODE_PRIVATE).getString("EMAIL", null));
        // The next started activity after the result is the store page, and the tutorial finishes
        // behind it.
        Intent store = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(WebViewerExActivity.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getStringExtra(WebViewerExActivity.EXTRA_URL).contains("complete_register"));
        assertTrue(tutorial.isFinishing());
    }
}
