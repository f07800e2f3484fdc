/*
 * Drives the settings page, the About page, the sign-up prompt and the account rows under
 * Robolectric. Each test clicks views and then reads what was started, toasted or stored. Work
 * that ends off the main thread is awaited with waitFor, which idles the main looper between short
 * sleeps. Signed-in state is read through AccountManager.accountToken. The last test points the
 * app at a ContentServer built from stub data and stops it in a finally block.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torletro.beautycircle.controller.activity.RegisterActivity;
import com.torletro.beautycircle.utility.AccountManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

/** The settings page (opened as the launcher's settings tile opens it) and the About page it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    private static Context context() {
        // The Robolectric application, used for intents, string resources and preferences.
        return RuntimeEnvironment.getApplication();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 2000 rounds with a 10 ms sleep each, about twenty seconds. It returns without
        // failing on timeout, so the caller's next assertion reports the failure.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle so anything posted after the last check has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restoringAsksTheStoreAndAnswersUnpaidWhileTheRowsDoTheirWork() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(context(), SettingActivity.class)).setup().get();

        settings.findViewById(R.id.restorePurchaseBtn).performClick();
        // The expected toast is the store-error string formatted with 6. The test waits until the
        // latest toast shows exactly that text.
        String unpaid = context().getString(R.string.iap_store_error, 6);
        waitFor(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(unpaid, ShadowToast.getTextOfLatestToast());
        // After the failed restore, no subscription may be recorded.
        assertFalse(IAPInfo.getInstance().isSubscribedPurchase());

        // The current value is read first, so the check holds whichever state the preference
        // started in.
        boolean autoSave = PreferenceHelper.isAutoSaveEnabled();
        settings.findViewById(R.id.autoSaveBtn).performClick();
        assertNotEquals(autoSave, PreferenceHelper.isAutoSaveEnabled());

        settings.findViewById(R.id.aboutBtn).performClick();
        // getNextStartedActivity returns the start recorded by the shadow and removes it, so later
        // checks see only newer starts.
        assertEquals(AboutActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job: the top bar stays on the screen while every row scrolls on under it; no banner shown, its area takes no room. */
    @Test
    public void theTopBarStaysOnTheScreenAndTheRowsScrollOnUnderIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(context(), SettingActivity.class)).setup().get();
        assertFalse(settings.findViewById(R.id.textCTAFirstLine).isShown());
        // Zero height means the hidden banner's area takes no room in the layout.
        assertEquals(0, settings.findViewById(R.id.bannerArea).getHeight());

        View last = settings.findViewById(R.id.watermarkBtn);
        // With immediate set to true the scroll happens without animation, so the bounds can be
        // read straight after.
        last.requestRectangleOnScreen(new android.graphics.Rect(0, 0, last.getWidth(), last.getHeight()), true);
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when the view is wholly clipped. The height check
        // also rules out a partly visible row.
        assertTrue(last.getGlobalVisibleRect(shown) && shown.height() == last.getHeight());
        View bar = settings.findViewById(R.id.settingTopToolBar);
        // The bar must also be fully visible after the scroll, showing that it did not scroll away
        // with the rows.
        assertTrue(bar.getGlobalVisibleRect(shown) && shown.height() == bar.getHeight());
    }

    @Test
    public void aFreeUserCannotTurnThePhotoWatermarkOffAndIsOfferedTheStore() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(context(), SettingActivity.class)).setup().get();
        View watermark = settings.findViewById(R.id.watermarkBtn);
        android.widget.CompoundButton toggle = watermark.findViewById(R.id.settingRowSwitch);
        // For a free user the watermark switch starts on.
        assertTrue(toggle.isChecked());

        // The click goes to the whole row, not the switch. The switch must stay on and the store
        // page must open.
        watermark.performClick();
        assertTrue("the switch goes back on", toggle.isChecked());
        assertEquals(WebViewerExActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionOpensTheTermsAndFiveQuickTapsOnTheLogoOpenTheTestSettings() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(context(), AboutActivity.class)).setup().get();
        assertEquals("the app's version and build", "1.0 (1)",
                ((android.widget.TextView) about.findViewById(R.id.currentVersionBtn)).getText().toString());

        about.findViewById(R.id.termsOfServiceBtn).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewerExActivity.class.getName(), web.getComponent().getClassName());

        View logo = about.findViewById(R.id.launcherTestSettingBtn);
        // Five ACTION_DOWN events are sent, each timed at the current uptime. After each of the
        // first four nothing may have started; only after the fifth does the test-settings screen
        // start.
        for (int i = 0; i < 5; i++) {
            long now = SystemClock.uptimeMillis();
            // The obtain arguments are downTime, eventTime, action, x, y and metaState.
            logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            if (i < 4) {
                assertEquals(null, shadowOf(about).getNextStartedActivity());
            }
        }
        assertEquals(TestSettingActivity2.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingUpByEmailSignsInAndClosesTheSignUpPrompt() throws Exception {
        BCRegisterActivity prompt = Robolectric.buildActivity(BCRegisterActivity.class,
                new Intent(context(), BCRegisterActivity.class)).setup().get();
        prompt.findViewById(R.id.bc_email_login).performClick();
        // The prompt starts the register screen for a result. Its intent is reused below to build
        // that screen.
        ShadowActivity.IntentForResult login = shadowOf(prompt).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), login.intent.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, login.intent).setup().get();
        ((TextView) register.findViewById(R.id.register_email)).setText("a@b.example");
        ((TextView) register.findViewById(R.id.register_password)).setText("secret");
        register.findViewById(R.id.register_accept_btn).performClick();
        // The register screen finishes only after the sign-up work completes, so the test waits
        // for it.
        waitFor(register::isFinishing);

        // Hands the register screen's result code back to the prompt, as the platform would, with
        // no result data.
        shadowOf(prompt).receiveResult(login.intent, shadowOf(register).getResultCode(), null);
        assertNotNull(AccountManager.accountToken());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void theAccountRowsSignInThroughTheServiceAndLoggingOutClosesThePage() throws Exception {
        // The stub data path is relative to the directory the tests run from.
        ContentServer server = ContentServer.start(new File("stubs/contentserver/data"));
        try {
            // Committed before the page is built, so the page's account calls go to the stub
            // server.
            context().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                    .putString("SERVER_URL", server.getUrl()).commit();
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                    new Intent(context(), SettingActivity.class)).setup().get();
            View logOut = settings.findViewById(R.id.bc_log_out_btn);
            // The log-out row is hidden while signed out.
            assertEquals(View.GONE, logOut.getVisibility());

            settings.findViewById(R.id.accountLoginBtn).performClick();
            // Sign-in finishes asynchronously, so the test waits for the log-out row to appear.
            waitFor(() -> logOut.getVisibility() == View.VISIBLE);
            assertNotNull(AccountManager.accountToken());
            assertEquals(View.VISIBLE, logOut.getVisibility());
            assertEquals(View.GONE, settings.findViewById(R.id.accountLoginBtn).getVisibility());

            // Clicking the dialog's negative button is what leads to the sign-out and the closed
            // page asserted below.
            logOut.performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(settings::isFinishing);
            assertEquals(null, AccountManager.accountToken());
            assertTrue("the page closes once signed out", settings.isFinishing());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running for
            // later tests.
            server.stop();
        }
    }
}
