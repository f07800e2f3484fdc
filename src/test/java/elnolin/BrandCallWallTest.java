/*
 * Tests the video consultation user page against an HTTP server on this machine. The server
 * answers each call from the answers map, keyed by the path after /service/V2/consultation/: a
 * listed call gets 200 with its JSON and any other call gets 404. Each test fills the map, starts
 * the activity under Robolectric and polls with waitFor, idling the main looper between sleeps,
 * until the wall shows the expected buttons, prompts, names or hours. Two tests use a content
 * server and a sign-in instead, and follow Call now to the call screen. The last test checks the
 * service-hours parser directly.
 */
package elnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationUserActivity;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationCameraCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.doserver.OneOnOneRemindService;
import rtcmodule.ModuleStatus;

/** The brand call walls on the consultation user page, against a consultation server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class BrandCallWallTest {

    private HttpServer server;
    /**
     * JUnit makes a fresh instance per test, so each test starts with only the answers startServer
     * puts in.
     */
    private final Map<String, String> answers = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the server URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/consultation/", exchange -> {
            String call = exchange.getRequestURI().getPath().substring("/service/V2/consultation/".length());
            String answer = answers.get(call);
            byte[] body = (answer != null ? answer : "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server there is no body, which is what a 404 sends here.
            exchange.sendResponseHeaders(answer != null ? 200 : 404, answer != null ? body.length : -1);
            if (answer != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The home screen's consultation launcher loads the video-call module before it opens this page; an earlier
        // home screen's module check (deferredInstall) may have left the process-wide status at missing.
        ModuleStatus.onModuleAvailable();
        // Saves this server's address as SERVER_URL in the YMKNetworkAPI preferences, which the
        // page's network calls are expected to read.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        // getManager turns consultation on, with a minimum app version of 1.0 and a minimum age of
        // 18; getServerTexts supplies the prompt text that the first test checks.
        answers.put("getManager", "{\"enableConsult\":true,\"response\":{\"enableConsult\":true,"
                + "\"misc\":{\"appVer\":{\"minimum\":\"1.0\"},\"minAge\":18}}}");
        answers.put("getServerTexts", "{\"texts\":[{\"text\":\"Talk to an advisor\"}]}");
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Polls up to 2500 times with 20 ms sleeps, about 50 seconds, and idles the main looper each
     * round so posted UI work runs; the final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds one brand's JSON with the given id, name and hours; every brand is free (coinPerMin
     * 0) and has one available and one online.
     */
    private static String brand(long id, String name, String hours) {
        return "{\"brandId\":" + id + ",\"serviceHours\":\"" + hours + "\",\"coinPerMin\":0,\"availableCount\":1,"
                + "\"onlineCount\":1,\"paymentType\":0,\"brandInfo\":{\"name\":\"" + name + "\"}}";
    }

    /**
     * The same day on each call, at the given hour in the device's time zone, which the tests
     * treat as a Monday; minutes and seconds are zero, but milliseconds keep the current clock's
     * value.
     */
    private static long monday(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, 14, hour, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Sets the brand list and server time, starts the page, and waits until the fragment on page 0
     * has a view, which is the wall returned.
     */
    private View openWall(String brands, long serverTime) throws Exception {
        answers.put("listBrands", brands);
        answers.put("getServerTime", "{\"time\":" + serverTime + "}");
        VideoConsultationUserActivity activity =
                Robolectric.buildActivity(VideoConsultationUserActivity.class).setup().get();
        waitFor(() -> activity.pageAdapter != null && activity.pageAdapter.getFragment(0) != null
                && activity.pageAdapter.getFragment(0).getView() != null);
        return activity.pageAdapter.getFragment(0).getView();
    }

    @Test
    public void oneBrandInServiceHoursOffersAFreeCall() throws Exception {
        // Open all week at all hours at the current time, so the wall should enable the call
        // button and show the free prompt.
        View wall = openWall("{\"brand\":" + brand(7, "Rosa", "Mon-Sun 0-24") + ",\"onlineCount\":1}",
                System.currentTimeMillis());
        View call = wall.findViewById(R.id.btnCall);
        waitFor(() -> call.isEnabled() && wall.findViewById(R.id.freePrompt).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, call.getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.btnRemindMe).getVisibility());
        // The prompt is filled from the getServerTexts answer, so it may arrive after the button.
        waitFor(() -> "Talk to an advisor".equals(((TextView) wall.findViewById(R.id.prompt)).getText().toString()));
    }

    @Test
    public void outOfServiceHoursSetsAReminder() throws Exception {
        answers.put("registerReminder", "{\"status\":\"ok\"}");
        // At 3 a.m. Monday the Mon-Fri 10-18 hours are closed and no one is online, so the wall
        // should offer a reminder and end the no-advisor prompt with those hours.
        View wall = openWall("{\"brand\":" + brand(7, "Rosa", "Mon-Fri 10-18") + ",\"onlineCount\":0}", monday(3));
        View remind = wall.findViewById(R.id.btnRemindMe);
        waitFor(() -> remind.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wall.findViewById(R.id.btnCall).getVisibility());
        assertTrue(((TextView) wall.findViewById(R.id.noBAPrompt)).getText().toString().endsWith("Mon-Fri 10-18"));
        // Brand 7 has no reminder before the click.
        assertFalse(OneOnOneRemindService.isRegistered("7"));

        // The click registers the reminder, which the server accepts with ok; brand 7 then counts
        // as registered and the check icon shows.
        remind.performClick();
        TextView text = wall.findViewById(R.id.textRemindMe);
        waitFor(() -> "You have set up a reminder".equals(text.getText().toString()));
        assertTrue(OneOnOneRemindService.isRegistered("7"));
        assertEquals(View.VISIBLE, wall.findViewById(R.id.iconCheck).getVisibility());
    }

    @Test
    public void aReminderTheServerRefusesIsNotKept() throws Exception {
        answers.put("registerReminder", "{\"status\":\"fail\"}");
        View wall = openWall("{\"brand\":" + brand(7, "Rosa", "Mon-Fri 10-18") + ",\"onlineCount\":0}", monday(3));
        View remind = wall.findViewById(R.id.btnRemindMe);
        waitFor(() -> remind.getVisibility() == View.VISIBLE);

        remind.performClick();
        // A refusal gives no visible change to wait for, so the test idles for a fixed 20 rounds
        // before checking that no reminder was kept and the button text is unchanged.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(OneOnOneRemindService.isReminderSet());
        assertEquals("Remind me when service hours begin", ((TextView) wall.findViewById(R.id.textRemindMe)).getText().toString());
    }

    @Test
    public void twoBrandsShowTwoCards() throws Exception {
        // With a brands array of two, the first name is expected on the main card and the second
        // on the secondary card.
        View wall = openWall("{\"brand\":" + brand(7, "Rosa", "Mon-Sun 0-24, Sat 10-14") + ",\"onlineCount\":2,\"brands\":["
                + brand(7, "Rosa", "Mon-Sun 0-24, Sat 10-14") + "," + brand(8, "Iris", "Mon-Sun 0-24, Sat 10-14") + "]}",
                System.currentTimeMillis());
        TextView main = wall.findViewById(R.id.mainBrandName);
        TextView secondary = wall.findViewById(R.id.secondaryBrandName);
        waitFor(() -> "Rosa".equals(main.getText().toString()) && "Iris".equals(secondary.getText().toString()));
    }

    @Test
    public void twoBrandsOutOfServiceHoursShowTheirSingleSpanOfHours() throws Exception {
        // Out of hours, the secondary card should show its brand's single span of hours.
        View wall = openWall("{\"brand\":" + brand(7, "Rosa", "Mon-Fri 10-18") + ",\"onlineCount\":0,\"brands\":["
                + brand(7, "Rosa", "Mon-Fri 10-18") + "," + brand(8, "Iris", "Mon-Fri 10-18") + "]}", monday(3));
        TextView secondary = wall.findViewById(R.id.secondaryServiceHours);
        waitFor(() -> secondary.getText().toString().contains("Mon-Fri 10-18"));
    }

    /**
     * Stores an account token and user id 42 so the page loads as signed in, and answers every
     * call of that load except listCalledBA, which each caller sets or leaves out; the page is
     * started without waiting.
     */
    private VideoConsultationUserActivity openSignedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("BC_ACCOUNT", Context.MODE_PRIVATE).edit()
                .putString("ACCOUNT_TOKEN", "token").putLong("USER_ID", 42L).commit();
        answers.put("getUserStats", "{\"results\":{\"ratingSum\":14,\"ratingCount\":4}}");
        answers.put("listBrands", "{\"brand\":" + brand(7, "Rosa", "Mon-Sun 0-24") + ",\"onlineCount\":1}");
        answers.put("getServerTime", "{\"time\":" + System.currentTimeMillis() + "}");
        answers.put("listGiftGroup", "{\"results\":[]}");
        return Robolectric.buildActivity(VideoConsultationUserActivity.class).setup().get();
    }

    @Test
    public void aSignedInCallerWithPastCallsGetsTheRecentsTab() throws Exception {
        // One past call should make a second tab, titled Recents.
        answers.put("listCalledBA", "{\"results\":[{\"baId\":1,\"displayName\":\"Mia\"}]}");
        VideoConsultationUserActivity activity = openSignedIn();
        waitFor(() -> activity.pageAdapter != null);

        assertEquals(2, activity.pageAdapter.getCount());
        assertEquals("Recents", activity.pageAdapter.getPageTitle(1));
    }

    @Test
    public void aFailedStepOfTheSignedInLoadShowsTheErrorAndNoTabs() throws Exception {
        // listCalledBA has no answer here, so it gets a 404, and the page is expected to show the
        // consultation_error dialog and build no page adapter.
        VideoConsultationUserActivity activity = openSignedIn();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.consultation_error), message.getText().toString());
        assertEquals(null, activity.pageAdapter);
    }

    /**
     * Job: the one-on-one consultation page over the content server's data (started directly): the
     * online brand's card offers the call, the other's its service hours; a signed-in user's Call
     * now (camera and microphone allowed) reaches the video-call stand-in's call screen.
     */
    @Test
    public void theContentDataBrandsShowAndCallNowOpensTheCallScreen() throws Exception {
        // Serves the data folder's answers; the finally block stops it even when an assertion
        // fails.
        contentserver.ContentServer content = contentserver.ContentServer.start(new java.io.File("stubs/contentserver/data"));
        try {
            // 3 a.m. on a Monday: Rosa Cosmetics serves at all hours, Velvet Studio (Mon-Fri 10-18, Sat 10-14) does not
            content.setTime(monday(3));
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                    .putString("SERVER_URL", content.getUrl()).commit();
            // Starts the sign-in through the content server, then waits until the account's credit
            // is set.
            base.ActivityStarter.startLogin(Robolectric.buildActivity(android.app.Activity.class).setup().get(), true);
            // signed in once the account server's details are kept; then, as the home screen's tile does, the
            // video-call module is loaded (screens of earlier tests that heard of the sign-in checked it again)
            waitFor(() -> com.torletro.beautycircle.utility.AccountManager.getUserInfo().credit != null);
            ModuleStatus.onModuleAvailable();
            // Grants all required and optional permissions of the camera control up front, so Call
            // now needs no request.
            java.util.List<String> asked = new java.util.ArrayList<>(VideoConsultationCameraCtrl.getRequiredPermissions());
            asked.addAll(VideoConsultationCameraCtrl.getOptionalPermissions());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.toArray(new String[0]));
            VideoConsultationUserActivity page = Robolectric.buildActivity(VideoConsultationUserActivity.class).setup().get();
            waitFor(() -> page.findViewById(R.id.secondaryServiceHours) != null
                    && ((TextView) page.findViewById(R.id.secondaryServiceHours)).getText().toString().contains("Sat 10-14"));

            // Call now should start the activity that VideoConsultationRoutes.videoConsultation
            // names.
            page.findViewById(R.id.btnElnoLinMain).performClick();
            waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
            assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes.videoConsultation,
                    shadowOf(page).getNextStartedActivity().getComponent());
        } finally {
            content.stop();
        }
    }

    /**
     * A signed-in user's Call now asks for the camera and the microphone (the permission hint's OK), and the call screen opens
     * once both are allowed.
     */
    @Test
    public void callNowAsksForTheCameraAndTheMicrophoneThenOpensTheCallScreen() throws Exception {
        contentserver.ContentServer content = contentserver.ContentServer.start(new java.io.File("stubs/contentserver/data"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                    .putString("SERVER_URL", content.getUrl()).commit();
            base.ActivityStarter.startLogin(Robolectric.buildActivity(android.app.Activity.class).setup().get(), true);
            waitFor(() -> com.torletro.beautycircle.utility.AccountManager.getUserInfo().credit != null);
            ModuleStatus.onModuleAvailable();
            VideoConsultationUserActivity page = Robolectric.buildActivity(VideoConsultationUserActivity.class).setup().get();
            java.util.ArrayList<View> shown = new java.util.ArrayList<>();
            waitFor(() -> {
                // findViewsWithText adds to the list, so one match anywhere in the window ends the
                // wait.
                page.getWindow().getDecorView().findViewsWithText(shown, "Rosa Cosmetics", View.FIND_VIEWS_WITH_TEXT);
                return !shown.isEmpty();
            });

            page.findViewById(R.id.btnElnoLinMain).performClick();
            java.util.ArrayList<View> ok = new java.util.ArrayList<>();
            // Clears the list each round and searches only a dialog that is showing, until it has
            // an OK button.
            waitFor(() -> {
                ok.clear();
                android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (hint != null && hint.isShowing()) {
                    hint.getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
                }
                return !ok.isEmpty();
            });
            ok.get(0).performClick();
            waitFor(() -> shadowOf(page).getLastRequestedPermission() != null);
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
            assertTrue(java.util.Arrays.asList(asked.requestedPermissions)
                    .containsAll(java.util.List.of(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // An all-zero results array means PERMISSION_GRANTED for each permission, so the page
            // is told both were allowed.
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            java.util.List<android.content.ComponentName> started = new java.util.ArrayList<>();
            // Records each round's next started activity, or null if none, until the call screen
            // is among them.
            waitFor(() -> {
                android.content.Intent next = shadowOf(page).getNextStartedActivity();
                started.add(next == null ? null : next.getComponent());
                return started.contains(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRoutes.videoConsultation);
            });
        } finally {
            content.stop();
        }
    }

    @Test
    public void serviceHoursFollowDaysHoursAndMidnight() {
        // Hour 10 is inside Mon-Fri 10-18 but hour 18 is not, so the end hour is excluded; Tue-Fri
        // plus Sat leaves Monday out.
        assertTrue(VideoConsultationUtility.isInServiceHours("Mon-Fri 10-18", monday(10)));
        assertFalse(VideoConsultationUtility.isInServiceHours("Mon-Fri 10-18", monday(18)));
        assertFalse(VideoConsultationUtility.isInServiceHours("Tue-Fri 10-18, Sat 10-14", monday(12)));
        // 22:00-02:30 runs past midnight, so 1 a.m. counts as in service, and a day-less span
        // applies on any day.
        assertTrue(VideoConsultationUtility.isInServiceHours("Sat 10-14, 22:00-02:30", monday(1)));
        // Fri-Mon wraps across the week's end to include Monday, and 9:30-11 takes in 10:00.
        assertTrue(VideoConsultationUtility.isInServiceHours("Fri-Mon 9:30-11", monday(10)));
        // Text with no days or hours, and null, both give false.
        assertFalse(VideoConsultationUtility.isInServiceHours("any time", monday(10)));
        assertFalse(VideoConsultationUtility.isInServiceHours(null, monday(10)));
    }
}
