/*
 * Drives the video consultation screens under Robolectric against a local content server that is
 * started from stub data before each test. The server's address goes into the network preferences,
 * so the program's requests reach it. Tests enter the screens the way the program does: through
 * the redirect page, the login and register pages, or the meeting start helper. Each test reads
 * the intent a page started from its shadow and builds the next activity from it. Call screens
 * kept in screens are closed in the after method, which then checks that no consultation call is
 * still running. Much of the work ends on background threads and posts back, so waitFor pumps the
 * main looper between short sleeps.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.priralin.preview.PriraLinPreviewUI;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.PriraLinCallUI;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.model.MeetingInfo;
import contentserver.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;

/** The consultation call screen, reached through the redirect page as a preview link reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationCallTest {
    /**
     * Started before each test and stopped after it; one test also moves its clock to pick the
     * service hours the wall shows.
     */
    private ContentServer server;
    /**
     * Controllers of the call screens a test opened, kept so the after method can take each one
     * through pause, stop and destroy.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<VideoConsultationActivity>> screens = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The stub data directory is resolved against the test's working directory.
        server = ContentServer.start(new File("stubs/contentserver/data"));
        // commit writes synchronously, so the server address is stored before the first activity
        // of the test reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
        // Camera and microphone are granted up front, so call screens find both permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopServer() {
        // closing the call screens ends the call, as the program does: the next tests start out of a call
        for (org.robolectric.android.controller.ActivityController<VideoConsultationActivity> screen : screens) {
            // Taking each screen through the full closing order ends its call; a screen left open
            // would make the check below fail.
            screen.pause().stop().destroy();
        }
        server.stop();
        // Runs only after every kept screen is destroyed, so it tests the state those closings
        // leave behind.
        org.junit.Assert.assertFalse("the call ended", VideoConsultationUtility.isInVideoConsultation());
    }

    /**
     * The controller is stored before the activity is returned, so a test that fails later still
     * has this screen closed in teardown.
     */
    private VideoConsultationActivity open(Intent call) {
        screens.add(Robolectric.buildActivity(VideoConsultationActivity.class, call).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** The tile's link for a signed-out user. */
    private static Intent tileLink() {
        // The tile link carries only a launcher source and the TILE page, with no meeting id,
        // unlike the preview link.
        return RedirectUtils.createRedirectIntent(RuntimeEnvironment.getApplication(),
                new RedirectUtils.RedirectRequest.RedirectRequestBuilder(
                        Uri.parse("ymk://videoconsultation?SourceType=launcher"), RedirectUtils.RedirectPage.TILE).build());
    }

    /** The link's redirect, which opens the one-to-one login page for a signed-out user. */
    private static Activity openLoginPage(Intent redirect) throws Exception {
        // The redirect page decides where to go and finishes itself; once it is finishing, its
        // next started intent is the page it chose.
        VideoConsultationRedirectActivity page = Robolectric.buildActivity(VideoConsultationRedirectActivity.class, redirect).setup().get();
        waitFor(page::isFinishing);
        return Robolectric.buildActivity(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity.OpeningTutorialActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs up to 5000 rounds of one idle and a 10 ms sleep, so about 50 seconds at most. It
     * returns without failing when the condition never holds, which leaves the caller's assertions
     * to fail. The condition is checked before each round, so a condition that already holds costs
     * no sleep, and the last idle runs whatever the final round posted.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPreviewLinkOpensTheCallScreenWithoutACallAndSaysItIsAPreview() throws Exception {
        // the SKU tables hold the content server's SKUs, as after the start's SKU update
        Thread skuUpdate = new Thread(() -> com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils.updateSkuDatabase(
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext.BUILT_IN));
        // The SKU update runs on its own thread, and join waits up to 20 seconds; when the update
        // is not done by then, the test goes on anyway.
        skuUpdate.start();
        skuUpdate.join(20000);
        // The preview link names meeting m1 and the PREVIEW page, which is what sends the redirect
        // to the call screen in preview mode.
        Intent redirect = RedirectUtils.createRedirectIntent(RuntimeEnvironment.getApplication(),
                new RedirectUtils.RedirectRequest.RedirectRequestBuilder(
                        Uri.parse("ymk://videoconsultation?Id=m1"), RedirectUtils.RedirectPage.PREVIEW).build());
        VideoConsultationRedirectActivity page = Robolectric.buildActivity(VideoConsultationRedirectActivity.class, redirect).setup().get();
        // peek leaves the intent queued, so the get below still returns it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoConsultationRoutes.videoConsultation, call.getComponent());

        VideoConsultationActivity screen = open(call);
        // A preview builds the preview UI and not the call UI, so no call is placed.
        assertTrue(VideoConsultationActivity.getCameraCtrl(screen).getBaseUi() instanceof PriraLinPreviewUI);
        // Preview mode hides the hang-up button because there is no call to end.
        assertEquals(View.GONE, screen.findViewById(R.id.hangup_button).getVisibility());
        String notice = screen.getString(R.string.enter_preview_mode_message);
        // The preview notice is shown asynchronously, so the test waits for a showing dialog
        // before reading its message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(notice, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The meeting's products are loaded into the shared utility instance, and makeup must be
        // among their types.
        assertTrue("the meeting's products came", VideoConsultationUtility.getInstance().productTypes
                .contains(VideoConsultationUtility.ProductType.MAKEUPS));
        // the category strip shows the categories of the meeting's products (the brand's lipstick and blush)
        androidx.recyclerview.widget.RecyclerView strip = screen.findViewById(R.id.categoryRecyclerView);
        // Two items, one each for the meeting's lipstick and blush.
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        // The order matters: lip colour comes before blush.
        assertEquals(java.util.Arrays.asList(LiveCategoryCtrl.LiveCategory.LIP_COLOR, LiveCategoryCtrl.LiveCategory.BLUSH),
                VideoConsultationActivity.getCameraCtrl(screen).categoryCtrl.downloadedCategories);
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    public void aCallWaitsForTheAdvisorAndLeavesWhenNoOneAnswersOrOnHangingUp() throws Exception {
        // The consultation was set up by the redirect page that led to the brand wall.
        VideoConsultationUtility.setAvailable(true);
        // A type 1 meeting with an advisor id and a callee name, whose name appears in the calling
        // note.
        MeetingInfo meeting = new MeetingInfo.Builder().setMeetingId("m1").setType(1).setBaId("70")
                .setCalleeName("Rosa Cosmetics").build();
        Activity wall = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain activity only serves as the context that starts the call screen; its started
        // intent is read back below.
        VideoConsultationUtility.startMeeting(wall, meeting, false);
        Intent call = shadowOf(wall).getNextStartedActivity();

        VideoConsultationActivity screen = open(call);
        assertTrue(VideoConsultationActivity.getCameraCtrl(screen).getBaseUi() instanceof PriraLinCallUI);
        TextView note = screen.findViewById(R.id.message_note);
        assertEquals(screen.getString(R.string.consultation_calling, "Rosa Cosmetics"), note.getText().toString());
        // Moving the looper clock ahead by the no-answer timeout runs the posted timeout without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PriraLinCallUI.NO_ANSWER_MS));
        assertEquals(screen.getString(R.string.consultation_no_answer), note.getText().toString());
        // The screen finishes itself after the no-answer message.
        assertTrue(screen.isFinishing());

        // Reopening the same intent gives a second screen, which is also kept for teardown.
        VideoConsultationActivity again = open(call);
        // Hang-up asks for confirmation first; the positive button of that dialog confirms it.
        again.findViewById(R.id.hangup_button).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirmation posted before the screen's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void theCallsCategoryMenuOpensTheChosenCategorysLivePanel() throws Exception {
        VideoConsultationUtility.setAvailable(true);
        MeetingInfo meeting = new MeetingInfo.Builder().setMeetingId("m1").setType(1).setBaId("70")
                .setCalleeName("Rosa Cosmetics").build();
        Activity wall = Robolectric.buildActivity(Activity.class).setup().get();
        VideoConsultationUtility.startMeeting(wall, meeting, false);
        VideoConsultationActivity screen = open(shadowOf(wall).getNextStartedActivity());
        androidx.recyclerview.widget.RecyclerView strip = screen.findViewById(R.id.categoryRecyclerView);
        // The adapter may still be null while categories load, so it is checked before its count.
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 0);
        // the customer's tap on the strip only says to ask the advisor
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // The strip must be measured and laid out first, because only layout creates its children;
        // without it getChildAt returns null.
        strip.layout(0, 0, 1080, 200);
        // A customer's tap on a category does not open a panel; it only shows the toast checked
        // below.
        strip.getChildAt(0).performClick();
        assertEquals(screen.getString(R.string.ask_your_beauty_advisor_for_help),
                ((TextView) screen.findViewById(R.id.customToast)).getText().toString());

        // The category menu button makes the vendor menu visible.
        screen.findViewById(R.id.categoryMenuButton).performClick();
        androidx.recyclerview.widget.RecyclerView menu = screen.findViewById(R.id.categoryVendor);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The tall layout gives every row a view holder, so the blush row's holder can be found by
        // position.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 4000);
        // The test takes the menu position from the order of downloadedCategories, so it relies on
        // the menu listing categories in that same order.
        int blush = VideoConsultationActivity.getCameraCtrl(screen).categoryCtrl.downloadedCategories
                .indexOf(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl.LiveCategory.BLUSH);
        // Picking a category hides the menu and then adds the live panel.
        menu.findViewHolderForAdapterPosition(blush).itemView.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        // The panel fragment is added asynchronously.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer) != null);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer) instanceof app.live.LiveBaseFragment);

        // the lip colour panel opens in the call too: as it is made it asks whether the call's SKU is a template one
        screen.findViewById(R.id.categoryMenuButton).performClick();
        // The reopened menu is laid out again so its rows have holders to click.
        menu.layout(0, 0, 1080, 4000);
        int lip = VideoConsultationActivity.getCameraCtrl(screen).categoryCtrl.downloadedCategories
                .indexOf(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.LiveCategoryCtrl.LiveCategory.LIP_COLOR);
        menu.findViewHolderForAdapterPosition(lip).itemView.performClick();
        // The lipstick panel takes the container's place once it is made.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer)
                instanceof dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraLipstickPanel);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.cameraPanelContainer)
                instanceof dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera.panel.CameraLipstickPanel);
    }

    /** The tile's link for a signed-out user opens the one-to-one login page, whose intro area is centred and filled by the server's cover. */
    @Test
    public void theLoginPagesIntroAreaIsCentredAndFilledByTheCover() throws Exception {
        // The cover image comes from the server, so the test waits for a drawable before
        // measuring.
        Activity login = openLoginPage(tileLink());
        android.widget.ImageView cover = login.findViewById(R.id.introVideoPreview);
        waitFor(() -> cover.getDrawable() != null);
        View area = login.findViewById(R.id.adVideoViewArea);
        // Centring means equal margins: with a 1080-wide parent and a 1000-wide area, left is 40,
        // and 40 × 2 + 1000 = 1080.
        assertEquals(((View) area.getParent()).getWidth(), area.getLeft() * 2 + area.getWidth());
        // The drawable's bounds mapped through the image matrix give the rectangle the cover is
        // drawn into, in the image view's coordinates.
        android.graphics.RectF drawn = new android.graphics.RectF(cover.getDrawable().getBounds());
        cover.getImageMatrix().mapRect(drawn);
        int[] at = new int[2];
        int[] areaAt = new int[2];
        cover.getLocationInWindow(at);
        area.getLocationInWindow(areaAt);
        // Shifting by the difference of the two window positions moves that rectangle into the
        // area's coordinates.
        drawn.offset(at[0] - areaAt[0], at[1] - areaAt[1]);
        // Filling the area means the drawn rectangle covers all of it; the message prints the
        // rectangle when it does not.
        assertTrue(drawn.toString(), drawn.contains(0, 0, area.getWidth(), area.getHeight()));
    }

    /**
     * The tile's link for a signed-out user: the one-to-one login page, the email sign-in (the sign-in stand-in),
     * back to the login page that goes on (home); the link again sets the consultation up and opens the brand wall,
     * whose Call now reaches the call screen (the video-call stand-in's call, with the brand's logo looked up by its id).
     */
    @Test
    public void aSignedOutUserSignsInFromTheTileAndCallNowOpensTheCallScreen() throws Exception {
        Intent redirect = tileLink();
        Activity login = openLoginPage(redirect);
        login.findViewById(R.id.bc_email_login).performClick();
        // Email sign-in starts the register page for a result, whose intent builds that page
        // below.
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // Removes the same start from the plain started queue, so the later peek waits for a page
        // started after sign-in.
        shadowOf(login).getNextStartedActivity();
        Activity register = Robolectric.buildActivity(com.torletro.beautycircle.controller.activity.RegisterActivity.class,
                signIn.intent).setup().get();
        ((TextView) register.findViewById(R.id.register_email)).setText("me@example.com");
        ((TextView) register.findViewById(R.id.register_password)).setText("secret");
        register.findViewById(R.id.register_accept_btn).performClick();
        waitFor(register::isFinishing);
        // Delivers the register page's result to the login page as the system would when it
        // returns.
        shadowOf(login).receiveResult(signIn.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A completed sign-in makes the login page go on to the one-on-one start route.
        assertEquals(VideoConsultationRoutes.openOneOnOne, shadowOf(login).getNextStartedActivity().getComponent());
        // that page goes back home, which checks the video-call module (here not installed) as it shows
        VideoConsultationUtility.refreshStatus();

        // a Sunday noon, when the wall shows Velvet Studio's service hours (Mon-Fri 10-18, Sat 10-14)
        server.setTime(new java.util.GregorianCalendar(2026, java.util.Calendar.DECEMBER, 13, 12, 0).getTimeInMillis());
        // The same tile link again; now signed in, the redirect page sets the consultation up and
        // opens the brand wall.
        VideoConsultationRedirectActivity again = Robolectric.buildActivity(VideoConsultationRedirectActivity.class, redirect).setup().get();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Activity wall = Robolectric.buildActivity(VideoConsultationUserActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        // The service hours load from the server, so the test waits until the text is non-empty.
        waitFor(() -> wall.findViewById(R.id.secondaryServiceHours) != null
                && ((TextView) wall.findViewById(R.id.secondaryServiceHours)).getText().length() > 0);
        // the user allows what the call asks for
        java.util.List<String> asked = new java.util.ArrayList<>(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationCameraCtrl.getRequiredPermissions());
        // Optional permissions are granted along with the required ones, so the call does not stop
        // to ask for any of them.
        asked.addAll(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.VideoConsultationCameraCtrl.getOptionalPermissions());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.toArray(new String[0]));
        // The wall's Call now button starts the call screen.
        wall.findViewById(R.id.btnElnoLinMain).performClick();
        waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
        VideoConsultationActivity call = open(shadowOf(wall).getNextStartedActivity());
        assertTrue(VideoConsultationActivity.getCameraCtrl(call).getBaseUi() instanceof PriraLinCallUI);
    }

    /** The preview link's call screen, the SKU tables holding the content server's SKUs, once it shows the meeting's two categories. */
    private org.robolectric.android.controller.ActivityController<VideoConsultationActivity> preview() throws Exception {
        // Takes the same path as the preview test, but returns the controller without keeping it;
        // callers keep it for teardown or close it themselves.
        Thread skuUpdate = new Thread(() -> com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils.updateSkuDatabase(
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext.BUILT_IN));
        skuUpdate.start();
        skuUpdate.join(20000);
        VideoConsultationRedirectActivity page = Robolectric.buildActivity(VideoConsultationRedirectActivity.class,
                RedirectUtils.createRedirectIntent(RuntimeEnvironment.getApplication(), new RedirectUtils.RedirectRequest.RedirectRequestBuilder(
                        Uri.parse("ymk://videoconsultation?Id=m1"), RedirectUtils.RedirectPage.PREVIEW).build())).setup().get();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        org.robolectric.android.controller.ActivityController<VideoConsultationActivity> screen =
                Robolectric.buildActivity(VideoConsultationActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        androidx.recyclerview.widget.RecyclerView strip = screen.get().findViewById(R.id.categoryRecyclerView);
        // Returns only once the strip shows the meeting's two categories.
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        return screen;
    }

    /** A closed call screen lets go of the store pages' top bar: its back reaches the screen no more. */
    @Test
    public void aClosedCallScreenLetsGoOfItsTopBar() throws Exception {
        // This screen is not kept, because the test destroys it itself below.
        org.robolectric.android.controller.ActivityController<VideoConsultationActivity> screen = preview();
        app.core.ShoppingCartTopBar bar = VideoConsultationActivity.getCameraCtrl(screen.get()).getBaseUi().webViewController;
        View back = bar.topBarFragment.requireView().findViewById(R.id.bc_topbar_left_button);
        // The latch is counted down only if the pending action runs.
        java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(1);
        bar.setPendingAction(ran::countDown);
        // The screen is destroyed before the back button is clicked, so the click comes after the
        // screen has let go of the top bar.
        screen.pause().stop().destroy();
        back.performClick();
        // Waits up to one second; a count of zero would mean the back button still reached the
        // destroyed screen.
        org.junit.Assert.assertFalse(ran.await(1, java.util.concurrent.TimeUnit.SECONDS));
    }

    /** Closing the store page hands the cart the cookies of each page visited, one after the other as a Cookie header lists them. */
    @Test
    public void closingTheStorePageGivesTheCartEachPagesCookies() throws Exception {
        // Kept in screens so teardown closes it and checks the call ended.
        screens.add(preview());
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.PriraLinBaseUI ui =
                VideoConsultationActivity.getCameraCtrl(screens.get(0).get()).getBaseUi();
        // One cookie per host, so each visited page brings its own cookie.
        ui.cookieManager.setCookie("http://shop.example/", "cart=c1");
        ui.cookieManager.setCookie("http://pay.example/", "pay=p2");
        ui.loadWebViewUrl("http://shop.example/");
        // Calling the client's onPageFinished directly stands for the two page loads without any
        // network.
        android.webkit.WebViewClient client = shadowOf(ui.webView).getWebViewClient();
        client.onPageFinished(ui.webView, "http://shop.example/");
        client.onPageFinished(ui.webView, "http://pay.example/");
        // Closing the web view is what hands the visited pages' cookies to the cart session.
        ui.closeWebView();
        // The cart session keeps its cookies in a private field, read here through reflection.
        java.lang.reflect.Field cookies = com.torletro.beautycircle.utility.ShoppingCartWidget.CartSession.class.getDeclaredField("cookies");
        cookies.setAccessible(true);
        // The header is split on "; " and compared as a set, so the order of the two cookies does
        // not matter.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("cart=c1", "pay=p2")), new java.util.HashSet<>(
                java.util.Arrays.asList(((String) cookies.get(ui.shoppingCartWidget.getCartSession())).split("; "))));
    }

    /** With the camera controller gone, showing the call's categories does nothing, as every path on the screen copes with that. */
    @Test
    public void theCategoriesAreLeftAloneOnceTheCameraControllerIsGone() throws Exception {
        screens.add(preview());
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.clrtc.PriraLinBaseUI ui =
                VideoConsultationActivity.getCameraCtrl(screens.get(0).get()).getBaseUi();
        // Clearing the reference leaves the UI without its camera controller.
        ui.cameraCtrlRef.clear();
        // The test passes when this call returns without throwing.
        ui.checkCategoriesAndShowPanel();
    }
}
