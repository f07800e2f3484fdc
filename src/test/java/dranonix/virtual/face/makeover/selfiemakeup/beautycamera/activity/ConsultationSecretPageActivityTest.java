/*
 * Tests the hidden consultation page and consultation mode end to end against a local content
 * server whose URL is written into the YMKNetworkAPI preferences. Shared static helpers type into
 * or tap the latest dialog, search view trees depth-first, and poll the main looper until the
 * activity starts another. enterTheModeForTheBrand and restartInTheMode chain the page's brand
 * change, the splash restart and its consent, location and permission steps, and the other test
 * classes reuse them. The tests cover the five-tap password entry from the settings, start-up
 * failure with Retry, entering the mode, changing the store, flushing events, and sending
 * feedback.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

import java.io.File;

import contentserver.ContentServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hidden consultation page: its way in from the settings, the stored brand and store, and changing the store. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationSecretPageActivityTest {
    /**
     * Only some tests start a server, so it may stay null; stopTheServer checks for that before
     * stopping it.
     */
    private ContentServer server;

    @After
    public void stopTheServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Types the text into the open dialog's input line and presses its OK button. */
    public static void typeIntoTheDialog(String text) {
        // Assumes the latest dialog is an AppCompat AlertDialog containing one text input; the
        // first EditText found is used.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.EditText input = find(dialog.getWindow().getDecorView(), android.widget.EditText.class);
        input.setText(text);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search returning the first view of the given type, the root included, or null if
     * none matches.
     */
    static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition makes a non-group view end the search at once.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view that shows the text (a button of a dialog). */
    static boolean tapText(android.view.View view, String text) {
        // contentEquals compares the displayed CharSequence, so styled text still matches plain
        // text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (tapText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the main thread and the workers run until the activity starts another (bounded). */
    public static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        // Polls up to 3000 times at 10 ms each, about 30 seconds, and returns null if nothing was
        // started; callers that read the component then fail on null.
        Intent started = null;
        for (int i = 0; i < 3000 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void fiveQuickTapsOnTheSettingsTopBarAskForTheStorePasswordWhichTheServerChecks() throws Exception {
        // Starts the content server on the files under stubs/contentserver/data; the password
        // check is answered by this server.
        server = ContentServer.start(new File("stubs/contentserver/data"));
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Five taps on the top bar open the password dialog; fewer would not.
        for (int tap = 0; tap < 5; tap++) {
            settings.findViewById(R.id.settingTopToolBar).performClick();
        }
        typeIntoTheDialog("not-the-password");
        // The server check answers asynchronously, so the test polls for the toast before reading
        // it.
        for (int i = 0; i < 3000 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(settings.getString(R.string.consultation_password_wrong), ShadowToast.getTextOfLatestToast());
        // A wrong password starts nothing.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        for (int tap = 0; tap < 5; tap++) {
            settings.findViewById(R.id.settingTopToolBar).performClick();
        }
        // This is the password the content server accepts, so the hidden page opens.
        typeIntoTheDialog("kiosk2468");
        assertEquals(ConsultationSecretPageActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    /**
     * Enters consultation mode for the brand as a store's device does: the brand id typed on the
     * hidden page, then the app's start again, whose consent and location questions the user
     * allows; gives the screen that the start goes on to.
     */
    public static Intent enterTheModeForTheBrand(String brandId) throws Exception {
        return nextStarted(restartInTheMode(brandId));
    }

    /** The brand id typed on the hidden page, the app's start again and its questions allowed; gives the start's screen. */
    static SplashActivity restartInTheMode(String brandId) throws Exception {
        // A fresh hidden page is used; changing the brand id ends in a request to restart through
        // the splash screen.
        ConsultationSecretPageActivity page = Robolectric.buildActivity(ConsultationSecretPageActivity.class).setup().get();
        page.findViewById(R.id.changeBrandIdButton).performClick();
        typeIntoTheDialog(brandId);
        Intent restart = nextStarted(page);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Builds the splash from the restart intent itself, so it sees the same extras a real
        // restart would.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first start-up dialog is answered with its "Allow" button, found by its text.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Allow");
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the next dialog, the location question, has been pressed; idling
        // lets the permission request be issued.
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Grants exactly the permissions the splash asked for, so the later result matches what
        // the system would report.
        shadowOf(splash.getApplication()).grantPermissions(asked.requestedPermissions);
        // Drains any activity the splash has already started, so the caller's nextStarted sees
        // only the start that follows the permission result.
        shadowOf(splash).getNextStartedActivity();
        // A new int array holds zeros, which equal PERMISSION_GRANTED, so every permission is
        // reported as granted.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        return splash;
    }

    /** The mode's start-up that can't download the brand's content says so; Retry, once the server answers, goes home. */
    @Test
    public void theModesStartUpThatCantDownloadShowsItsErrorAndRetryGoesHome() throws Exception {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraTest.categoriesLoadedWithTheModeOff();
        // Points the app at an address with no content server, so the brand content cannot be
        // downloaded.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:9").commit();
        SplashActivity splash = restartInTheMode("7");
        String retryText = splash.getString(R.string.consultation_error_retry);
        android.widget.Button retry = null;
        // Polls until the latest dialog is an AlertDialog whose positive button shows the Retry
        // text and is on screen.
        for (int i = 0; i < 3000 && (retry == null || !retryText.contentEquals(retry.getText()) || !retry.isShown()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            retry = shown instanceof androidx.appcompat.app.AlertDialog
                    ? ((androidx.appcompat.app.AlertDialog) shown).getButton(android.content.DialogInterface.BUTTON_POSITIVE) : null;
        }
        assertEquals(retryText, retry.getText().toString());
        assertTrue("the error dialog shows", retry.isShown());
        // A server is started only after the failure, so the Retry shows the flow recovering once
        // downloads work.
        server = ContentServer.start(new File("stubs/contentserver/data"));
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
        retry.performClick();
        assertEquals(LauncherActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aBrandIdTypedOnTheHiddenPageStartsTheModeAndTheAppAgainWhoseStartUpReadiesTheBrand() throws Exception {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraTest.categoriesLoadedWithTheModeOff();
        server = ContentServer.start(new File("stubs/contentserver/data"));
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
        // Entering the mode for brand 7 ends at the launcher, with the brand stored and the mode
        // initialized in shade-finder form.
        assertEquals(LauncherActivity.class.getName(), enterTheModeForTheBrand("7").getComponent().getClassName());
        assertEquals("7", QuickLaunchPreferenceHelper.Consultation.getBrandId());
        assertTrue(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit.isInitialized());
        assertTrue(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit.isShadeFinderMode());
    }

    @Test
    public void showsTheStoredIdsAndChangingTheStoreStartsTheAppAgainOutOfConsultation() throws Exception {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraTest.categoriesLoadedWithTheModeOff();
        server = ContentServer.start(new File("stubs/contentserver/data"));
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
        // Enters the mode first, so the page shows a stored brand id.
        enterTheModeForTheBrand("7");
        ConsultationSecretPageActivity activity = Robolectric.buildActivity(ConsultationSecretPageActivity.class).setup().get();
        assertEquals("7", ((TextView) activity.findViewById(R.id.consultationBrandID)).getText().toString());

        // Changing the store restarts into the launcher with consultation mode off and the store
        // id reset to 0.
        activity.findViewById(R.id.changeStoreButton).performClick();
        Intent started = null;
        for (int i = 0; i < 3000 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(QuickLaunchPreferenceHelper.Consultation.isEnabled());
        assertEquals(0L, QuickLaunchPreferenceHelper.ConsultationPrefs.getStoreId());
    }

    /** The mode's events wait (the hidden page's Send events reads Pending) until Send events, confirmed, sends them. */
    @Test
    public void theModesEventsWaitUntilSendEventsSendsThem() throws Exception {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCameraTest.categoriesLoadedWithTheModeOff();
        server = ContentServer.start(new File("stubs/contentserver/data"));
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
        enterTheModeForTheBrand("7");
        ConsultationSecretPageActivity page = Robolectric.buildActivity(ConsultationSecretPageActivity.class).setup().get();
        TextView status = page.findViewById(R.id.eventsQueueStatus);
        assertEquals("Pending", status.getText().toString());
        // Records the event count before the flush, so only events sent by it are checked.
        int sent = analytics.AnalyticsService.getEvents().size();
        page.findViewById(R.id.flushAllEventsBtn).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending is asynchronous, so the test polls until the status reads "All sent".
        for (int i = 0; i < 3000 && !"All sent".contentEquals(status.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("All sent", status.getText().toString());
        // At least one event sent by the flush carries the brand id 7.
        assertTrue(analytics.AnalyticsService.getEvents().subList(sent, analytics.AnalyticsService.getEvents().size()).stream()
                .anyMatch(event -> "7".equals(event.params.get("brand_id"))));
        // Changing the store leaves consultation mode off, as the store test shows, so later tests
        // do not start in the mode.
        page.findViewById(R.id.changeStoreButton).performClick();
        nextStarted(page);
    }

    /** The hidden page's feedback button lets the store write its feedback in an app of its choice. */
    @Test
    public void theFeedbackButtonOffersTheAppsThatSendText() {
        ConsultationSecretPageActivity page = Robolectric.buildActivity(ConsultationSecretPageActivity.class).setup().get();
        page.findViewById(R.id.sendFeedbackButton).performClick();
        // The feedback button starts a chooser wrapping a send intent, so the user picks the app
        // that sends the text.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
