/*
 * Drives the live screens through Robolectric against a content server started from local stub
 * data for each test. The three tests cover a live replay opened as a camera post, a sponsored
 * live show opened by its live id, and a sponsored replay's checkout button. Each test builds the
 * screen from an intent whose extras pick the mode. It then runs the main looper through waitFor
 * until the screen's asynchronous loads land, and checks the screen's fields and views.
 * startServer stores the server address and grants the camera permission before any screen is
 * built, and stopServer shuts the server after each test.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torletro.beautycircle.model.CompletePost;
import com.torletro.beautycircle.model.network.NetworkPost;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The live shows over the camera, on the content server's posts and shows. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {
    /**
     * The stub server for the current test; a new one is started in each startServer and stopped
     * in stopServer.
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // Serves the files under stubs/contentserver/data, a path taken relative to the test's
        // working directory.
        server = ContentServer.start(new File("stubs/contentserver/data"));
        // commit, unlike apply, writes synchronously, so the address is stored under SERVER_URL
        // before the test's first request.
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", server.getUrl()).commit();
        // Grants the camera permission on the shadow application up front, so the camera screens
        // are built with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each round idles the main looper and sleeps 10 ms, for at most 5000 rounds (about 50 s of
     * sleep). On time-out it returns without failing, so the caller's next assertion reports what
     * is missing. The last idle runs any work posted when the condition turned true.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLiveReplayPlaysOverTheCameraWithTheShowsProducts() throws Exception {
        // The launcher's live replay: the post, then the replay screen on its main post.
        CompletePost post = NetworkPost.getPost(null, 501L, null).get();
        Intent replay = new Intent(RuntimeEnvironment.getApplication(), CameraPostActivity.class)
                .putExtra("Post", post.mainPost.toString())
                .putExtra("ShowTopPanel", true)
                .putExtra("ScrollPosition", 0)
                .putExtra("referrerCampaign", "")
                .putExtra("IsLiveReplay", true)
                .putExtra("ForceBackToVideoWall", true);
        // setup() runs the activity through create, start, resume and visible, so the screen is
        // resumed before the asserts start.
        CameraPostActivity screen = Robolectric.buildActivity(CameraPostActivity.class, replay).setup().get();
        // The title is checked right after setup, before any wait.
        assertEquals("Satin lips, live", screen.post.title);

        // The products load asynchronously. The wait is for a non-empty list, and exactly one item
        // with the lipstick's sku GUID is then required.
        waitFor(() -> !screen.getSkuItems().isEmpty());
        assertEquals(1, screen.getSkuItems().size());
        assertEquals("sku-lipstick-rose", screen.getSkuItems().get(0).skuGUID);
        assertTrue(screen.cameraController != null);
        // the player plays the show's replay; the camera fills the screen, so its controls are hidden
        View player = screen.audienceFragment.getView();
        assertEquals("Satin lips, live", ((TextView) player.findViewById(R.id.live_title)).getText().toString());
        assertEquals("Ended", ((TextView) player.findViewById(R.id.live_status)).getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.live_controls).getVisibility());
    }

    /** Job: a sponsored live show plays docked over the camera, with its cart and its products' line (name and price). */
    @Test
    public void aSponsoredLiveShowPlaysDockedOverTheCameraWithItsCartAndProducts() throws Exception {
        // extra_live_id picks show 301 on the stub server; the test then requires the cart's
        // checkout button to be visible.
        Intent watch = new Intent(RuntimeEnvironment.getApplication(), CameraLiveAudienceActivity.class)
                .putExtra("extra_live_id", "301")
                .putExtra("SponsoredMode", true)
                .putExtra("extra_contain_shopping_cart", true);
        // The controller is kept, not just the activity, so the test can later drive pause, stop
        // and destroy.
        org.robolectric.android.controller.ActivityController<CameraLiveAudienceActivity> opened = Robolectric.buildActivity(CameraLiveAudienceActivity.class, watch).setup();
        CameraLiveAudienceActivity screen = opened.get();
        // LiveSessionState is a shared singleton, and its flag is checked right after setup,
        // before any wait.
        assertTrue("the show's screen starts a live session", livestate.LiveSessionState.getInstance().isLiveStarted());
        TextView info = screen.findViewById(R.id.live_info_container);
        // staticLiveInfo is filled by an asynchronous load; the title text and the sku items are
        // read only after it is set.
        waitFor(() -> screen.staticLiveInfo != null);
        assertEquals("Satin lips, live", info.getText().toString());
        // The title text is set even though the view is hidden, so text and visibility are checked
        // separately.
        assertEquals("the camera fills the screen", View.GONE, info.getVisibility());
        assertEquals("item-lipstick-rose-01", screen.staticLiveInfo.skuItems.get(0).itemGUID);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.live_panel).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.live_cam_checkout_btn).getVisibility());
        // the products panel's line: the show's product by its name, at the store's price
        waitFor(() -> screen.findViewById(R.id.product_purchase_name) != null);
        // The name and price are joined with two spaces, as the expected string shows.
        assertEquals("Rose satin lipstick  $12.00", ((TextView) screen.findViewById(R.id.product_purchase_name)).getText().toString());
        // Runs the teardown lifecycle; the session flag must be off once destroy has run.
        opened.pause().stop().destroy();
        assertFalse("closing it ends the session", livestate.LiveSessionState.getInstance().isLiveStarted());
    }

    /** Job: a sponsored replay's checkout goes to the checkout page for the signed-in account. */
    @Test
    public void aSponsoredReplaysCheckoutOpensTheCheckoutPage() throws Exception {
        // Signs in with a null first argument and keeps the account through AccountManager, so the
        // checkout runs for a signed-in account.
        signin.SignInService.signIn(null, account -> com.torletro.beautycircle.utility.AccountManager.keepSignedIn(account, () -> { }));
        CompletePost post = NetworkPost.getPost(null, 501L, null).get();
        Intent replay = new Intent(RuntimeEnvironment.getApplication(), CameraPostActivity.class)
                .putExtra("Post", post.mainPost.toString())
                .putExtra("SponsoredMode", true)
                .putExtra("extra_contain_shopping_cart", true);
        CameraPostActivity screen = Robolectric.buildActivity(CameraPostActivity.class, replay).setup().get();
        // The click starts the checkout page asynchronously. peekNextStartedActivity leaves the
        // intent queued, so getNextStartedActivity can still take it.
        screen.checkoutButton.performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopCartWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Only the checkout path and the items query name are checked, so the host and the items'
        // encoding may vary.
        assertTrue(page.getStringExtra(WebViewerExActivity.EXTRA_URL).contains("/consultation/checkout?items="));
    }
}
