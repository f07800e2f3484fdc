/*
 * Tests the brand-wall web activity under Robolectric, reading the shadow WebView's last loaded
 * URL instead of doing real network loads. One test launches with a RedirectUrl extra, then
 * delivers a new intent while paused and checks that it is held as a pending unit until resume.
 * Another feeds handleDeepLink several URIs and checks which activity each starts and which it
 * accepts. The last runs the camera panel's transition and checks the live-show notification that
 * appears.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;

/** The brand-wall web shop: the page it is sent to, the app links it routes, and its camera panel. */
@RunWith(RobolectricTestRunner.class)
public class BrandWallActivityTest {

    /**
     * The page is never fetched; the tests only compare it with the URL the shadow WebView
     * records.
     */
    private static final String PAGE = "http://127.0.0.1:9/shop";

    @Test
    public void opensItsPageAndLaterRedirectsOnResume() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), BrandWallActivity.class).putExtra("RedirectUrl", PAGE);
        // setup() runs create, start and resume, so the RedirectUrl extra has been loaded by the
        // time get() returns.
        ActivityController<BrandWallActivity> controller = Robolectric.buildActivity(BrandWallActivity.class, launch).setup();
        BrandWallActivity activity = controller.get();
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());

        // The activity is paused so the new intent arrives while it is not resumed.
        controller.pause();
        controller.newIntent(new Intent().putExtra("RedirectUrl", PAGE + "/brand"));
        // While paused, the redirect is stored as a RedirectIntentUnit instead of being loaded at
        // once.
        assertTrue(activity.pendingIntentUnit instanceof BrandWallActivity.RedirectIntentUnit);
        assertEquals("loads only once resumed", PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        // Resuming applies the pending unit: the new URL loads and the field is cleared to null.
        controller.resume();
        assertEquals(PAGE + "/brand", shadowOf(activity.webView).getLastLoadedUrl());
        assertNull(activity.pendingIntentUnit);
    }

    @Test
    public void routesTheAppLinksItTakes() {
        BrandWallActivity activity = Robolectric.buildActivity(BrandWallActivity.class).setup().get();

        // A ymk scheme link returns true and starts the app's own DeepLinkActivity, carrying a
        // flag to finish on back.
        assertTrue(activity.handleDeepLink(Uri.parse("ymk://makeupcam")));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(activity.getString(R.string.BACK_TARGET_FINISH), false));

        // A ybc redirect link goes to the DeepLinkActivity from the other package, which has the
        // same simple name.
        assertTrue(activity.handleDeepLink(Uri.parse("ybc://redirect?RedirectUrl=x")));
        assertEquals(com.torletro.beautycircle.controller.activity.DeepLinkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A ybc link whose host matches no branch is still reported as handled, but nothing is
        // started.
        assertTrue("taken, though no host branch matched", activity.handleDeepLink(Uri.parse("ybc://layout")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A plain https URL is not taken, so handleDeepLink returns false.
        assertFalse(activity.handleDeepLink(Uri.parse("https://127.0.0.1/page")));
    }

    @Test
    public void hidingTheCameraPanelShowsTheLiveNotification() {
        BrandWallActivity activity = Robolectric.buildActivity(BrandWallActivity.class).setup().get();
        // Running the panel's transition hides the panel; idling lets the posted visibility change
        // take effect.
        activity.getCameraPanel().createTransition().startTransition();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.liveNotificationView.getVisibility());
        // With no live shows known, the count reads zero.
        assertEquals("0 live shows now", ((android.widget.TextView) activity.findViewById(R.id.ycs_live_count)).getText().toString());
    }
}
