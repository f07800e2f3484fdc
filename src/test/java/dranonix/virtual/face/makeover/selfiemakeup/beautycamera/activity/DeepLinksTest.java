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

import com.pf.common.push.PfPushProviders;
import com.pf.common.push.PushService;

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
    private static final String TRY_COLLECTION = "ymk://action/tryMKCollection?guid=Collection_1&enterPage=Live";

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
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", android.content.Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:8080").commit();
        assertEquals(LibraryPickerActivity.class.getName(),
                routed("ymk://action/tryMKCollection?guid=Collection_1&enterPage=Edit").getComponent().getClassName());
        assertEquals(LibraryPickerActivity.class.getName(), routed("ymk://action/pickphoto/").getComponent().getClassName());
        assertEquals(LiveCameraActivity.class.getName(), routed("ymk://makeupcam?Guid=look1").getComponent().getClassName());
        assertEquals(LauncherActivity.class.getName(), routed("ymk://launcher/").getComponent().getClassName());
        Intent web = routed("ymk://redirect/?RedirectUrl=" + Uri.encode("http://127.0.0.1/page"));
        assertEquals(WebViewerExActivity.class.getName(), web.getComponent().getClassName());
        assertNull(routed("ymk://no_such_host/"));
    }

    /**
     * Each link that the app's code builds or the content server's data carries opens its screen:
     * the launcher's look cards (trylooks, tryMKCollection in its edit mode), a look or collection
     * to try with no mode (the user picks photo or camera), a try-SKU, the banners' and tiles'
     * actions, the notices of a push.
     */
    @Test
    public void theRouterOpensTheScreenOfEachLinkThatTheAppBuildsOrItsContentCarries() {
        assertEquals(LibraryPickerActivity.class.getName(), routed("ymk://trylooks?Guid=look-natural-glow").getComponent().getClassName());
        assertEquals("look-natural-glow", ob.LooksHelper.getLookGuid());
        ob.LooksHelper.setLookGuid(null);
        assertEquals(LiveCameraActivity.class.getName(),
                routed("ymk://action/tryMKCollection?guid=collection-everyday&editMode=Live").getComponent().getClassName());
        Intent select = routed("ymk://action/trylooks?Guid=look-evening-party");
        assertEquals(ActionSelectActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("ymk://action/trylooks?Guid=look-evening-party", select.getStringExtra("RedirectUrl"));
        Intent sku = routed("ymk://action/trysku/lipstick?SkuGuid=sku-lipstick-rose");
        assertEquals(LiveCameraActivity.class.getName(), sku.getComponent().getClassName());
        assertEquals("lipstick", sku.getStringExtra("SkuType"));
        assertEquals("sku-lipstick-rose", sku.getStringExtra("extra_sku_guid"));
        assertEquals(DorreMexActivity.class.getName(), routed("ymk://action/aging").getComponent().getClassName());
        assertEquals(CameraActivity.class.getName(), routed("ymk://action/livecam").getComponent().getClassName());
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRedirectActivity.class.getName(),
                routed("ymk://action/consultation").getComponent().getClassName());
        Intent store = routed("ymk://action/subscription");
        assertEquals(WebViewerExActivity.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getStringExtra(WebViewerExActivity.EXTRA_URL).contains("page=premium"));
        assertEquals(NoticeActivity.class.getName(), routed("ymk://notice_page").getComponent().getClassName());
    }

    /**
     * The cloud album's edit and try links (CloudAlbumDetailActivity): a photo opens in the editor
     * at its imageURL; a shared look opens on its photo in the editor as the pending look, or, with
     * no photo, the user picks photo or camera.
     */
    @Test
    public void theCloudAlbumsLinksOpenTheirPhotoInTheEditor() {
        String photo = "http://127.0.0.1/files/samples/face-1.png";
        Intent edit = routed("ymk://action/edit_image_url/?imageURL=" + Uri.encode(photo));
        assertEquals(EditViewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo, edit.getStringExtra("imageURL"));
        Intent look = routed("ymk://action_getShareLook/?guid=look-natural-glow&imageURL=" + Uri.encode(photo) + "&SourceType=cloud_album_edit");
        assertEquals(EditViewActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(photo, look.getStringExtra("imageURL"));
        assertEquals("look-natural-glow", ob.LooksHelper.getLookGuid());
        ob.LooksHelper.setLookGuid(null);
        assertEquals(ActionSelectActivity.class.getName(),
                routed("ymk://action_getShareLook/?guid=look-natural-glow&SourceType=cloud_album_try").getComponent().getClassName());
        ob.LooksHelper.setLookGuid(null);
    }

    /** A live show's link (Intents.openLive, ybc://live/ID) stays in the app and opens the show in the live audience screen. */
    @Test
    public void aLiveShowsLinkOpensTheShow() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ybc://live/301?SourceType=launcher_live_card"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(com.torletro.beautycircle.controller.activity.DeepLinkActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        android.app.Activity router = Robolectric.buildActivity(com.torletro.beautycircle.controller.activity.DeepLinkActivity.class, link).setup().get();
        Intent show = shadowOf(router).getNextStartedActivity();
        assertEquals(CameraLiveAudienceActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("301", show.getStringExtra("extra_live_id"));
    }

    /** A link's RedirectUrl opens in the web viewer when it is a page of the app's server, and nothing when it is another site's. */
    @Test
    public void aRedirectOpensOnlyThePagesOfTheAppsServer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", android.content.Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:8080").commit();
        java.util.function.Function<String, Intent> bc = page -> shadowOf(Robolectric.buildActivity(com.torletro.beautycircle.controller.activity.DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ybc://redirect?RedirectUrl=" + Uri.encode(page)))).setup().get()).getNextStartedActivity();
        assertEquals(WebViewerExActivity.class.getName(), bc.apply("http://127.0.0.1:8080/pages/shop.html").getComponent().getClassName());
        assertNull(bc.apply("https://other.example/page"));
        assertNull(routed("ymk://redirect/?RedirectUrl=" + Uri.encode("https://other.example/page")));
    }

    /** A post's link (ybc://post/ID, as an editor's pick carries it) opens the post that the server sends in the post screen. */
    @Test
    public void aPostsLinkOpensThePost() throws Exception {
        contentserver.ContentServer server = contentserver.ContentServer.start(new java.io.File("stubs/contentserver/data"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", android.content.Context.MODE_PRIVATE).edit()
                    .putString("SERVER_URL", server.getUrl()).commit();
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ybc://post/503")).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            Intent post = StartTest.nextScreen(Robolectric.buildActivity(com.torletro.beautycircle.controller.activity.DeepLinkActivity.class, link).setup().get());
            assertEquals(CameraPostActivity.class.getName(), post.getComponent().getClassName());
            assertTrue(post.getStringExtra("Post"), post.getStringExtra("Post").contains("Taurus: soft pinks"));
        } finally {
            server.stop();
        }
    }

    /** The consultation's promotion link (its brand's promotionPageActionUrl) opens the page that the server sends, downloaded, in the web viewer. */
    @Test
    public void aPromotionLinkOpensItsPageInTheWebViewer() throws Exception {
        contentserver.ContentServer server = contentserver.ContentServer.start(new java.io.File("stubs/contentserver/data"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", android.content.Context.MODE_PRIVATE).edit()
                    .putString("SERVER_URL", server.getUrl()).commit();
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ymk://action/promotion?id=spring-collection"));
            Intent page = StartTest.nextScreen(Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get());
            assertEquals(WebViewerExActivity.class.getName(), page.getComponent().getClassName());
            String url = page.getStringExtra(WebViewerExActivity.EXTRA_URL);
            assertTrue(url, url.startsWith("file://") && new java.io.File(Uri.parse(url).getPath()).isFile());
        } finally {
            server.stop();
        }
    }

    /**
     * A pushed message reaches the app's push listener (which the app hands the push service at
     * start): it shows a notification with the message's texts, and a tap on it opens the
     * message's link in the router, which opens its screen.
     */
    @Test
    public void aPushedMessageShowsANotificationThatOpensItsLink() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        PushService.Message message = new PushService.Message("121", "iid-7", Uri.parse("ymk://makeupcam?Guid=look1"), "New looks",
                "New looks are in", "Try them on live", "", false, java.util.Collections.singletonMap("module", "ymk"));
        assertTrue(PushService.deliver(PfPushProviders.FIREBASE, app, message));
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 1000 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        android.app.Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New looks are in", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DeepLinkActivity.class.getName(), tap.getComponent().getClassName());
        DeepLinkActivity router = Robolectric.buildActivity(DeepLinkActivity.class, tap).setup().get();
        assertEquals(LiveCameraActivity.class.getName(), started(router, LiveCameraActivity.class).getComponent().getClassName());
    }

    /**
     * A pushed video-call invitation shows no notification: it opens the consultation's redirect
     * page for the incoming call, which, with nobody signed in, closes without a call.
     */
    @Test
    public void aPushedCallOpensTheIncomingCallPage() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        PushService.Message message = new PushService.Message("122", "iid-8", Uri.parse("ymk://action_consult/?event_id=e1&join_token=t1&consult_id=c1"),
                "Call", "An advisor calls", "", "", false, java.util.Collections.singletonMap("module", "ymk"));
        assertTrue(PushService.deliver(PfPushProviders.FIREBASE, app, message));
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRedirectActivity.class.getName(),
                call.getComponent().getClassName());
        assertEquals(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.RedirectUtils.RedirectPage.INCOMING_CALL.ordinal(),
                call.getIntExtra("page", -1));
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        contentserver.ContentServer server = contentserver.ContentServer.start(new java.io.File("stubs/contentserver/data"));
        try {
            app.getSharedPreferences("YMKNetworkAPI", android.content.Context.MODE_PRIVATE).edit().putString("SERVER_URL", server.getUrl()).commit();
            android.app.Activity page = Robolectric.buildActivity(
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRedirectActivity.class, call).setup().get();
            for (int i = 0; i < 1000 && !page.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertTrue(page.isFinishing());
        } finally {
            server.stop();
        }
    }
}
