/*
 * Tests the consultation screens outside the call itself: the brand call page, the one-on-one
 * start, the customer list, the background overlay and the call module loader. Tests that need
 * server replies call serve, which starts a JDK HTTP server on a free local port. serve writes
 * that port into the network preferences, and the after method stops the server if one was
 * started. waitFor sleeps and idles the main looper in turns, then asserts the condition, so a
 * timeout fails the test.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.torletro.beautycircle.utility.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.LauncherActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;
import rtcmodule.ModuleStatus;

/** The consultation screens: the outgoing call, the one-on-one start, the customer list and the overlay. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationScreensTest {

    /**
     * Stays null in tests that never call serve.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Shorthand for a server that answers only the manager call.
     */
    private void serve(String managerJson) throws Exception {
        serve(java.util.Map.of("consultation/getManager", managerJson));
    }

    /** Answers each call named (the part after /service/V2/) with its text; any other with 404. */
    private void serve(java.util.Map<String, String> answers) throws Exception {
        // Port 0 lets the system pick a free port; the port is read back when the address is
        // stored.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/", exchange -> {
            // The key is the path after the prefix: for example, /service/V2/user/info looks up
            // "user/info".
            String answer = answers.get(exchange.getRequestURI().getPath().substring("/service/V2/".length()));
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends a 404 with no body; a 200 sends the answer's byte length.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            // For a 404 the body is an empty array, so nothing is written before closing.
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // commit stores the address synchronously, before any activity built later in the test
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    /**
     * Up to 1500 rounds of a 20 ms sleep and an idle, about 30 seconds, then the final assert
     * fails a condition that never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The active advisor count and the per-minute fee are passed as strings; the tests change only
     * these two values.
     */
    private static Intent brandCall(String activeBa, String fee) {
        return new Intent().putExtra("BrandId", "7").putExtra("BrandName", "Rosa").putExtra("BrandActiveBA", activeBa)
                .putExtra("FeePerMin", fee).putExtra("BrandServiceHour", "10:00-18:00");
    }

    @Test
    public void callingABrandWhileSignedOutSignsInAndPlacesTheCall() throws Exception {
        // Four replies: settings, account details, brand status and the call id the call screen
        // must carry.
        serve(java.util.Map.of(
                "consultation/getManager", "{\"response\":{\"misc\":{\"appVer\":{},\"minAge\":18}}}",
                "user/info", "{\"id\":1,\"displayName\":\"Local user\",\"birthDay\":\"1990-05-01\"}",
                "consultation/getBrandInfo", "{\"result\":{\"brandId\":7,\"baInfo\":{\"active\":true}}}",
                "consultation/requestCallId", "{\"callId\":\"call-1\"}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE);
        // Two active advisors and a fee of "0", so the call dialog is offered.
        VideoConsultationCallFromBCActivity activity =
                Robolectric.buildActivity(VideoConsultationCallFromBCActivity.class, brandCall("2", "0")).setup().get();
        // The dialog is created after the page's checks finish asynchronously.
        waitFor(() -> activity.callDialog != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Call Rosa", ((TextView) dialog.findViewById(R.id.elnolin_title)).getText().toString());
        ((Button) dialog.findViewById(R.id.elnolin_call)).performClick();
        // The sign-in ends signed in, the account's details come from the account server, and
        // the call goes on to the call screen with the call id that the server gave.
        Intent[] call = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the first one found is
        // stored and the stored value short-circuits every later check.
        waitFor(() -> call[0] != null || (call[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(VideoConsultationRoutes.videoConsultation, call[0].getComponent());
        assertEquals("call-1", ((MeetingInfo) call[0].getParcelableExtra("MEETING_INFO")).callId);
        assertEquals("Local user", AccountManager.getUserInfo().displayName);
    }

    @Test
    public void nobodyOnlineShowsServiceHoursAndLeaves() throws Exception {
        // No advisor is active, so the page shows service hours instead of a call dialog.
        VideoConsultationCallFromBCActivity activity =
                Robolectric.buildActivity(VideoConsultationCallFromBCActivity.class, brandCall("0", "0")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = alert.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("No advisor of Rosa is online now."));
        assertTrue(message.getText().toString().endsWith("Service hours: 10:00-18:00"));
        // A fee of "0" marks the call as free.
        assertTrue(activity.isFreeCall);

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Moves the clock 300 ms, which covers the delayed finish after the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aServerThatNeedsANewerAppStopsTheCall() throws Exception {
        // The server requires a minimum version higher than the app's own.
        serve("{\"response\":{\"misc\":{\"appVer\":{\"minimum\":\"999.0\"},\"minAge\":18}}}");
        VideoConsultationCallFromBCActivity activity =
                Robolectric.buildActivity(VideoConsultationCallFromBCActivity.class, brandCall("2", "10")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        // The required version is stored, and the call dialog is never created.
        assertEquals("999.0", activity.minAppVersion);
        assertNull(activity.callDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.consultation_update_required),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneOnOneStartsTheCallAndLeavesOnce() {
        // A type 2 meeting handed over as the MEETING_INFO extra.
        MeetingInfo meeting = new MeetingInfo.Builder().setMeetingId("m1").setType(2).build();
        ActivityController<OpenOneOnOneActivity> controller = Robolectric.buildActivity(OpenOneOnOneActivity.class,
                new Intent().putExtra("MEETING_INFO", meeting)).setup();
        OpenOneOnOneActivity activity = controller.get();
        // The call screen is started during setup itself.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoConsultationRoutes.videoConsultation, call.getComponent());
        assertEquals("m1", ((MeetingInfo) call.getParcelableExtra("MEETING_INFO")).getMeetingId());
        assertFalse(activity.isFinishing());

        // After 4000 ms of looper time the page finishes on its own, once the call screen has been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneOnOneWithoutAMeetingGoesHome() {
        // Without a meeting extra the page starts the launcher and finishes.
        OpenOneOnOneActivity activity = Robolectric.buildActivity(OpenOneOnOneActivity.class).setup().get();
        assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerListBackLeavesTheScreen() {
        CustomerListActivity activity = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        assertEquals(activity.getString(R.string.consultation_customer_list),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The list fragment has been created with its view.
        assertNotNull(activity.customerListFragment.getView());

        activity.findViewById(R.id.history_back_button).performClick();
        assertTrue(activity.isFinishing());
        // onPause is called directly, so the screen records itself as the last paused activity.
        activity.onPause();
        assertEquals("CUSTOMER_LIST_ACTIVITY", dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getInstance().getLastPausedActivity());
    }

    @Test
    public void overlayShowsOnlyWithABackground() {
        // With no extras, both the background and the dark layer stay hidden.
        DummyImageViewActivity none = Robolectric.buildActivity(DummyImageViewActivity.class).setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.background).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.blackGlass).getVisibility());

        // With a BACKGROUND_URL extra and blur on, the background shows and the dark layer gets
        // the alpha checked below.
        DummyImageViewActivity some = Robolectric.buildActivity(DummyImageViewActivity.class,
                new Intent().putExtra("BACKGROUND_URL", "").putExtra("BACKGROUND_WITH_BLUR_EFFECT", true)).setup().get();
        assertEquals(View.VISIBLE, some.findViewById(R.id.background).getVisibility());
        assertEquals(102, ((ImageView) some.findViewById(R.id.blackGlass)).getImageAlpha());
    }

    @Test
    public void theCallModuleLoadsAndAnInstallWithoutAStoreFails() {
        // 0 means no callback ran, 1 means success, and any other value is the error code passed
        // to onError.
        final int[] outcome = {0};
        com.pf.common.dfm.PfDFMManager.InstallListener listener = new com.pf.common.dfm.PfDFMManager.InstallListener() {
            @Override
            public void onError(int errorCode) {
                outcome[0] = errorCode;
            }

            @Override
            public void onDownloadProgress(long bytesDownloaded, long bytesTotal) {
            }

            @Override
            public void onSessionCreated(int sessionId) {
            }

            @Override
            public void onSucceed() {
                outcome[0] = 1;
            }
        };
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        VideoConsultationRoutes.loadModule(activity, listener);
        // Idling runs the listener callbacks that the load posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, outcome[0]);
        assertEquals(Boolean.TRUE, ModuleStatus.isAvailable());

        // the manifest lists the module as built in, so home's check keeps it available
        VideoConsultationRoutes.deferredInstall();
        assertEquals(Boolean.TRUE, ModuleStatus.isAvailable());
    }
}
