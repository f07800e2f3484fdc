package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's links: a link wrapped in a short-link address reaches the splash, which hands it to
 * the link router (DeepLinkActivity) through ActionUrlHelper; the router opens the screen that
 * the link names.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {
    private static final String TRY_COLLECTION = "ymk://action/trymakeupcollection?guid=Collection_1&enterPage=Live";

    private static Intent routed(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("the manifest sends the app's links to the router", DeepLinkActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        DeepLinkActivity router = Robolectric.buildActivity(DeepLinkActivity.class, intent).setup().get();
        assertTrue(router.isFinishing());
        Intent next = shadowOf(router).getNextStartedActivity();
        return next;
    }

    /**
     * The screen of that class that the activity started. The splash's own start-up, still
     * running behind the link, may route on as well; that is not the link's way.
     */
    private static Intent started(android.app.Activity activity, Class<?> screen) {
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("no " + screen.getSimpleName() + " was started");
    }

    @Test
    public void aWrappedLinkGoesFromTheSplashThroughTheRouterToTheLiveCamera() throws Exception {
        Intent wrapped = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/?link=" + Uri.encode(TRY_COLLECTION)));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, wrapped).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent toRouter = started(splash, DeepLinkActivity.class);
        assertEquals(TRY_COLLECTION, toRouter.getDataString());
        assertTrue(splash.isFinishing());

        DeepLinkActivity router = Robolectric.buildActivity(DeepLinkActivity.class, toRouter).setup().get();
        Intent camera = started(router, LiveCameraActivity.class);
        assertEquals(TRY_COLLECTION, camera.getDataString());
        // The splash's start-up ends before the next test begins.
        StartTest.nextScreen(splash);
    }

    @Test
    public void theRouterOpensEachKindOfLinkAndNothingForAnUnknownOne() {
        assertEquals(LibraryPickerActivity.class.getName(),
                routed("ymk://action/trymakeupcollection?guid=Collection_1&enterPage=Edit").getComponent().getClassName());
        assertEquals(LibraryPickerActivity.class.getName(), routed("ymk://action/pickphoto/").getComponent().getClassName());
        assertEquals(LiveCameraActivity.class.getName(), routed("ymk://makeupcam?Guid=look1").getComponent().getClassName());
        assertEquals(LauncherActivity.class.getName(), routed("ymk://launcher/").getComponent().getClassName());
        Intent web = routed("ymk://redirect/?RedirectUrl=" + Uri.encode("http://127.0.0.1/page"));
        assertEquals(WebViewerExActivity.class.getName(), web.getComponent().getClassName());
        assertNull(routed("ymk://no_such_host/"));
    }
}
