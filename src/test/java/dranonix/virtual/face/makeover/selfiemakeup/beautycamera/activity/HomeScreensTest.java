package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import analytics.AnalyticsService;
import com.torletro.youcammakeup.kernelctrl.TestConfigHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;

import contentserver.ContentServer;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.R;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.skincare.SkinCareActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/**
 * The two home screens, each as LauncherActivity hosts it for its A/B group, over the content
 * server stand-in: every tile opens its screen, a live show's card its post, and a banner, the
 * social entry and the cross-promotion tile open their links.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private ContentServer server;
    @org.junit.Rule
    public org.junit.rules.TemporaryFolder temp = new org.junit.rules.TemporaryFolder();

    /** The content server's data, less the subscription promotion (which home would open before the screens tested). */
    private File data;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        data = temp.newFolder("content");
        org.apache.commons.io.FileUtils.copyDirectory(new File("stubs/contentserver/data"), data);
        java.nio.file.Path bannersFile = new File(data, "banners.json").toPath();
        org.json.JSONArray banners = new org.json.JSONArray(new String(java.nio.file.Files.readAllBytes(bannersFile), "UTF-8"));
        for (int i = banners.length() - 1; i >= 0; i--) {
            if ("promote_subscription".equals(banners.getJSONObject(i).getString("adUnitType"))) {
                banners.remove(i);
            }
        }
        java.nio.file.Files.write(bannersFile, banners.toString().getBytes("UTF-8"));
        serve(data);
        // The device has a back and a front camera.
        for (String feature : new String[] {PackageManager.FEATURE_CAMERA_ANY, PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FRONT}) {
            shadowOf(context.getPackageManager()).setSystemFeature(feature, true);
        }
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.DEFAULT);
        forgetTheInitAnswer();
        // The plans that a start loaded are kept for the process.
        java.lang.reflect.Field plans = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils.class.getDeclaredField("stateItems");
        plans.setAccessible(true);
        plans.set(null, java.util.Collections.emptyList());
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPUtils.purchaseIdMap.clear();
        // home's subscription page, once shown, is kept for the process (the churn offer waits a turn)
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper.interstitialShown = false;
    }

    private void serve(File content) throws java.io.IOException {
        if (server != null) {
            server.stop();
        }
        server = ContentServer.start(content);
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit().putString("SERVER_URL", server.getUrl()).commit();
    }

    /** Opens home, taps the view once its content is in, and answers the screen that opens. */
    private static String tap(int id) throws InterruptedException {
        return tap(home -> home.findViewById(id));
    }

    /** The same for the card that shows the text (a tap reaches the card around it). */
    private static String tap(String text) throws InterruptedException {
        return tap(home -> {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            View view = found.isEmpty() ? null : found.get(0);
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        });
    }

    /** Opens home and waits until its content is in. */
    private static Activity openHome() throws InterruptedException {
        Activity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        return home;
    }

    private static String tap(java.util.function.Function<Activity, View> target) throws InterruptedException {
        Activity home = openHome();
        View view = target.apply(home);
        assertNotNull(view);
        view.performClick();
        Intent next = StartTest.nextScreen(home);
        assertNotNull("a tap opens a screen", next);
        if (DeepLinkActivity.class.getName().equals(next.getComponent().getClassName())) {
            // A link: the app's router opens the screen that it names.
            next = shadowOf(Robolectric.buildActivity(DeepLinkActivity.class, next).setup().get()).getNextStartedActivity();
            assertNotNull("the link routes to a screen", next);
        }
        return next.getComponent().getClassName();
    }

    @Test
    public void homeScreenBOpensItsTilesAndBanner() throws Exception {
        int logged = AnalyticsService.getEvents().size();
        assertEquals(CameraActivity.class.getName(), tap(R.id.launcherMakeupCamBtn));
        AnalyticsService.Event click = null;
        for (AnalyticsService.Event event : AnalyticsService.getEvents().subList(logged, AnalyticsService.getEvents().size())) {
            if (event.name.equals("YMK_Launcher") && "cam".equals(event.params.get("tiletype"))) {
                click = event;
            }
        }
        assertNotNull("the tile's click reaches the analytics service", click);
        assertEquals(LibraryPickerActivity.class.getName(), tap(R.id.launcherNaturalMakeupBtn));
        assertEquals(SkinCareActivity.class.getName(), tap(R.id.launcherSkinCareTile));
        assertEquals(DorreMexActivity.class.getName(), tap(R.id.launcherAgingTile));
        assertEquals("the tile's link (action/aging)", DorreMexActivity.class.getName(), tap(R.id.launcherBannerTile));
        assertEquals("a live show's card", CameraPostActivity.class.getName(), tap("Satin lips, live"));
        assertEquals("a look's card (trylooks)", LibraryPickerActivity.class.getName(), tap("Natural glow"));
        assertEquals("a how-to card's link", LibraryPickerActivity.class.getName(), tap("Pick a photo"));
        assertEquals(WebViewerExActivity.class.getName(), tap(R.id.topButtonA));
        assertEquals(NoticeActivity.class.getName(), tap(R.id.topButtonB));
        assertEquals(SettingActivity.class.getName(), tap(R.id.topButtonC));
        assertEquals("the consultation tile's banner (action/consultation)",
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.videoconsultation.VideoConsultationRedirectActivity.class.getName(),
                tap("Talk to a beauty advisor"));
        assertEquals("the how-to row's see-all", com.torletro.beautycircle.controller.activity.MainActivity.class.getName(),
                tap(R.id.textViewHowToSeeAll));
        assertEquals("the social entry", WebViewerExActivity.class.getName(), tap(R.id.igLayout));
        assertEquals("the looks' see-all", WebViewerExActivity.class.getName(), tap(R.id.textViewLauncherLookSeeAll));
    }

    /** The community screen's title. */
    private static String title(Intent screen) {
        Activity main = Robolectric.buildActivity(com.torletro.beautycircle.controller.activity.MainActivity.class, screen).setup().get();
        return ((android.widget.TextView) main.findViewById(R.id.bc_top_bar_title)).getText().toString();
    }

    /**
     * Home B's how-to "See all" opens the community's discovery tab, then the server's how-to
     * circle type (not its other type) through the circle link, which the community's router routes.
     */
    @Test
    public void homeScreenBsHowToSeeAllOpensTheHowToCircle() throws Exception {
        Activity home = openHome();
        home.findViewById(R.id.textViewHowToSeeAll).performClick();
        assertEquals("Discovery", title(StartTest.nextScreen(home)));
        Intent link = StartTest.nextScreen(home);
        assertEquals(DeepLinkActivity.class.getName(), link.getComponent().getClassName());
        Intent social = shadowOf(Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get()).getNextStartedActivity();
        Intent circle = shadowOf(Robolectric.buildActivity(com.torletro.beautycircle.controller.activity.DeepLinkActivity.class, social)
                .setup().get()).getNextStartedActivity();
        assertEquals("How-to", title(circle));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /** Home B's Featured, Retouch and Social kit rows stay empty: no heading stands over them. */
    @Test
    public void homeScreenBShowsNoHeadingOverAnEmptyRow() throws Exception {
        Activity home = openHome();
        for (int heading : new int[] {R.id.textViewFeatured, R.id.textViewRetouch, R.id.textViewYouCamSocialKit}) {
            assertTrue(home.getResources().getResourceEntryName(heading), !home.findViewById(heading).isShown());
        }
    }

    /** Home B's Looks row names each look once: the placed look, the hot collection's (by its first look) and the free looks. */
    @Test
    public void homeScreenBsLooksRowNamesEachLookOnce() throws Exception {
        Activity home = openHome();
        java.util.List<launcherlook.LauncherLiveShowItem> cards =
                ((launcher.LauncherLookAdapter) ((androidx.recyclerview.widget.RecyclerView) ((android.view.ViewGroup) home.findViewById(R.id.launcherLookItemsHost)).getChildAt(0)).getAdapter()).getCurrentList();
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (launcherlook.LauncherLiveShowItem card : cards) {
            titles.add(card.getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Natural glow"));
        assertEquals(titles.toString(), new java.util.LinkedHashSet<>(titles).size(), titles.size());
    }

    /** Home B's editor's choice shows the server's editor's picks, and a pick's card opens its post (its link, post/ID). */
    @Test
    public void homeScreenBsEditorsChoiceOpensAPicksPost() throws Exception {
        Activity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        java.util.ArrayList<View> cards = new java.util.ArrayList<>();
        for (int i = 0; i < 1000 && cards.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            home.findViewById(R.id.cardRecyclerView).findViewsWithText(cards, "Aries: a bold red for the week", View.FIND_VIEWS_WITH_TEXT);
        }
        assertTrue("the pick's card shows", !cards.isEmpty());
        View card = cards.get(0);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent link = StartTest.nextScreen(home);
        assertEquals("ybc://post/502", link.getDataString());
        Robolectric.buildActivity(DeepLinkActivity.class, link).setup();
        Intent post = StartTest.nextScreen(home);
        assertEquals(CameraPostActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(post.getStringExtra("Post"), post.getStringExtra("Post").contains("\"postId\":502"));
    }

    /**
     * On a first visit (no banners kept yet) home B's top banner pager shows the server's banners
     * once their load has kept them and their pictures, and a page opens its banner's link.
     */
    @Test
    public void homeScreenBShowsTheTopBannersOfItsFirstLoad() throws Exception {
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils.reset();
        Activity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.launcher_banner_viewpager);
        for (int i = 0; i < 1000 && (pager.getAdapter() == null || pager.getAdapter().getCount() < 2 || pager.getChildCount() == 0
                || ((android.widget.ImageView) pager.getChildAt(0)).getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("the server's two launcher banners", 2, pager.getAdapter().getCount());
        android.widget.ImageView page = (android.widget.ImageView) pager.getChildAt(0);
        assertNotNull("the page shows the banner's picture", page.getDrawable());
        page.performClick();
        Intent link = StartTest.nextScreen(home);
        assertEquals(ActionSelectActivity.class.getName(),
                shadowOf(Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeScreenAOpensItsTilesAndBanner() throws Exception {
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.A);
        assertEquals(CameraActivity.class.getName(), tap(R.id.launcherMakeupCamBtn));
        assertEquals(LibraryPickerActivity.class.getName(), tap(R.id.launcherNaturalMakeupBtn));
        assertEquals(SkinCareActivity.class.getName(), tap(R.id.launcherSkinCareTile));
        assertEquals(DorreMexActivity.class.getName(), tap(R.id.launcherAgingTile));
        assertEquals(DorreMexActivity.class.getName(), tap(R.id.launcher_banner_tile));
        assertEquals(SettingActivity.class.getName(), tap(R.id.launcherSettingButton));
        assertEquals("the social entry", WebViewerExActivity.class.getName(), tap(R.id.launcherInstagramEntry));
        assertEquals("the cross-promotion tile (action/aging)", DorreMexActivity.class.getName(), tap(R.id.launcherPromoteTile1));
    }

    /** Home A's two cross-promotion tiles, each with another offer than the video app, open each its own link. */
    @Test
    public void homeScreenAsTwoPromotionTilesOpenEachItsOwnLink() throws Exception {
        java.nio.file.Path bannersFile = new File(data, "banners.json").toPath();
        org.json.JSONArray banners = new org.json.JSONArray(new String(java.nio.file.Files.readAllBytes(bannersFile), "UTF-8"));
        for (int i = 0; i < banners.length(); i++) {
            if ("launcher_tile".equals(banners.getJSONObject(i).getString("adUnitType"))) {
                org.json.JSONArray tiles = banners.getJSONObject(i).getJSONArray("banners");
                tiles.put(new org.json.JSONObject(tiles.getJSONObject(0).toString()).put("bannerId", "tile-live-camera")
                        .put("actionUrl", "ymk://action/livecam"));
            }
        }
        java.nio.file.Files.write(bannersFile, banners.toString().getBytes("UTF-8"));
        serve(data);
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.A);
        openHome(); // keeps the tiles' banners, which the next home shows
        assertEquals(DorreMexActivity.class.getName(), tap(R.id.launcherPromoteTile1));
        assertEquals(CameraActivity.class.getName(), tap(R.id.launcherPromoteTile2));
    }

    /**
     * Opens home and taps its consultation tile (which the page sets up once it is shown) as a
     * guest, while a brand takes only signed-in users: the guest is signed in and home closes.
     */
    private static void consultationSignsAGuestIn(int tile) throws InterruptedException {
        Activity home = openHome();
        View view = home.findViewById(tile);
        assertTrue("the page gives its consultation tile a listener", view.hasOnClickListeners());
        view.performClick();
        for (int i = 0; i < 1000 && !home.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull(com.torletro.beautycircle.utility.AccountManager.accountToken());
        assertTrue(home.isFinishing());
    }

    /** Home A's trending feed: once the page is shown and its cards are in, the feed's first page of posts shows under them. */
    @Test
    public void homeScreenAShowsTheTrendingFeed() throws Exception {
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.A);
        LauncherActivity home = (LauncherActivity) openHome();
        LauncherFragment page = (LauncherFragment) home.getSupportFragmentManager().getFragments().get(0);
        java.util.ArrayList<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < 5000 && (rows.isEmpty() || page.feedAdapter.getCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // the feed's first row comes after the list's headers (the cards, whose horoscope card shows posts too),
            // scrolled to as a user scrolls down to it
            if (page.feedAdapter.getCount() >= 3) {
                page.trendingList.setSelection(page.trendingList.getHeaderViewsCount());
            }
            View first = page.trendingList.getChildAt(page.trendingList.getHeaderViewsCount() - page.trendingList.getFirstVisiblePosition());
            if (first != null) {
                first.findViewsWithText(rows, "Satin lips, live", View.FIND_VIEWS_WITH_TEXT);
            }
        }
        assertEquals(3, page.feedAdapter.getCount());
        assertTrue("a trending post's row shows", !rows.isEmpty());
    }

    /**
     * Home A's cards retried while offline (the server out of reach) wait for the connection: its
     * network receiver hears the connection come back and adds the cards again.
     */
    @Test
    public void homeScreenAAddsItsCardsAgainWhenTheNetworkComesBack() throws Exception {
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.A);
        RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                .putString("SERVER_URL", "http://127.0.0.1:9").commit();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LauncherActivity home = (LauncherActivity) openHome();
        LauncherFragment page = (LauncherFragment) home.getSupportFragmentManager().getFragments().get(0);
        java.util.ArrayList<View> retry = new java.util.ArrayList<>();
        for (int i = 0; i < 500 && retry.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            page.dailyHoroscopeFragment.getView().findViewsWithText(retry, home.getString(R.string.bc_horoscope_retry), View.FIND_VIEWS_WITH_TEXT);
        }
        retry.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("offline, the page waits for the connection", page.receiverRegistered);
        int headers = page.trendingList.getHeaderViewsCount();

        shadowOf(connectivity).setActiveNetworkInfo(online);
        home.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(headers + 1, page.trendingList.getHeaderViewsCount());
        assertTrue(!page.receiverRegistered);
    }

    /**
     * The server offers an upgrade (an appUpgrade in its data, newer than the app): on the first
     * entry to home the prompt shows the offer, and its button opens the app's page in the store.
     */
    @Test
    public void homeOffersTheServersUpgradeOnItsFirstEntry() throws Exception {
        File settingsFile = new File(data, "settings.json");
        org.json.JSONObject settings = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(settingsFile.toPath()), "UTF-8"));
        settings.put("appUpgrade", new org.json.JSONObject().put("version", "99.0").put("title", "A new version is here")
                .put("message", "Try the new looks.").put("buttonText", "Update"));
        java.nio.file.Files.write(settingsFile.toPath(), settings.toString().getBytes("UTF-8"));
        serve(data);
        forgetTheInitAnswer();

        Activity home = openHome();
        androidx.appcompat.app.AlertDialog prompt = null;
        for (int i = 0; i < 1000 && prompt == null; i++) {
            if (ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull("home shows the upgrade prompt", prompt);
        java.util.ArrayList<View> texts = new java.util.ArrayList<>();
        prompt.getWindow().getDecorView().findViewsWithText(texts, "A new version is here", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(!texts.isEmpty());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
            store = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(store);
        assertTrue(store.getDataString(), store.getDataString().contains("details?id=" + home.getPackageName()));
    }

    /** The init answer and the upgrade prompt's launch flag are kept for the process: each test starts without them. */
    private static void forgetTheInitAnswer() throws Exception {
        java.lang.reflect.Field ready = com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.class.getDeclaredField("ready");
        ready.setAccessible(true);
        ready.set(null, null);
        app.core.UpgradePromotion.everLaunched = false;
        app.core.UpgradePromotion.setUpgradeInfo(null);
    }

    @Test
    public void homeScreenAsConsultationTileSignsAGuestIn() throws Exception {
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.A);
        consultationSignsAGuestIn(R.id.one_on_one);
    }

    @Test
    public void homeScreenBsConsultationTileSignsAGuestIn() throws Exception {
        consultationSignsAGuestIn(R.id.oneOnOne);
    }

    /**
     * The store's purchase history kept a cancelled subscription (what IapPreferences holds of
     * it, set here as the store would): the home page offers it again in the churn-recovery dialog.
     */
    private static void assertTheChurnOfferShows(androidx.fragment.app.FragmentActivity home) throws InterruptedException {
        androidx.fragment.app.DialogFragment offer = null;
        for (int i = 0; i < 100 && offer == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            offer = (androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("subscriptionChurnRecoveryDialog");
        }
        assertNotNull("home offers the churn recovery", offer);
        assertTrue(offer.getDialog().isShowing());
    }

    private static void cancelSubscription() {
        RuntimeEnvironment.getApplication().getSharedPreferences("IapPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("SUBSCRIPTION_CANCELLED", true).commit();
    }

    /** Home B offers it as the start-up's subscription info names the plan offered again. */
    @Test
    public void homeScreenBOffersACancelledSubscriptionAgainAfterTheStart() throws Exception {
        cancelSubscription();
        QuickLaunchPreferenceHelper.setOpeningTutorialShown(true);
        SplashActivity.shouldOpenTutorial();
        Intent next = StartTest.nextScreen(StartTest.startSplash());
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTheChurnOfferShows(Robolectric.buildActivity(LauncherActivity.class, next).setup().get());
    }

    /** Home A offers it when home is started again with the churn promotion. */
    @Test
    public void homeScreenAOffersACancelledSubscriptionWhenAPromotionStartsIt() throws Exception {
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.A);
        cancelSubscription();
        org.robolectric.android.controller.ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, home.get().getSupportFragmentManager().findFragmentByTag("subscriptionChurnRecoveryDialog"));
        home.pause().newIntent(new Intent(home.get(), LauncherActivity.class).putExtra("promote_churn", true)).resume();
        assertTheChurnOfferShows(home.get());
    }

    /** Home's banner load keeps the server's subscription promotion, and the next start shows it. */
    @Test
    public void homeKeepsTheSubscriptionPromotionThatTheNextStartShows() throws Exception {
        serve(new File("stubs/contentserver/data"));
        openHome();
        for (int i = 0; i < 500 && dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils.getPromoteSubscribeBanner() == null; i++) {
            Thread.sleep(20);
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens that home opened
        }
        QuickLaunchPreferenceHelper.setOpeningTutorialShown(true);
        SplashActivity.shouldOpenTutorial();
        Intent next = StartTest.nextScreen(StartTest.startSplash());
        assertEquals(PromoteSubscribeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Whether the screen (or the app) starts the subscription page within 5 s. */
    private static boolean startsTheSubscriptionPage(Activity screen) throws InterruptedException {
        boolean started = false;
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (Intent next : new Intent[] {shadowOf(screen).getNextStartedActivity(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()}) {
                started |= next != null && next.getComponent() != null
                        && PromoteSubscribeActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }
        return started;
    }

    /**
     * Home B opens the subscription page only as it starts with the promotion kept: not as it comes
     * back after its first visit kept it, nor over Settings opened from it or as it comes back from there.
     */
    @Test
    public void homeOpensTheSubscriptionPageOnlyAsItStarts() throws Exception {
        serve(new File("stubs/contentserver/data"));
        dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils.reset();
        org.robolectric.android.controller.ActivityController<LauncherActivity> first = Robolectric.buildActivity(LauncherActivity.class).setup();
        for (int i = 0; i < 500 && dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.banner.BannerUtils.getPromoteSubscribeBanner() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("nothing kept as the first visit starts", !startsTheSubscriptionPage(first.get()));
        first.pause().stop().restart().resume();
        assertTrue("the first visit decided", !startsTheSubscriptionPage(first.get()));

        org.robolectric.android.controller.ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue("the promotion kept as home starts", startsTheSubscriptionPage(home.get()));
        home.pause().stop().restart().resume();
        home.get().findViewById(R.id.topButtonC).performClick();
        home.pause().stop();
        assertTrue("not over Settings", !startsTheSubscriptionPage(home.get()));
        home.restart().resume();
        assertTrue("not as home comes back", !startsTheSubscriptionPage(home.get()));
    }

    /** Home A is a page of the app's index: as it shows its view starts, and as it is left the view ends. */
    @Test
    public void homeScreenAIsViewedInTheAppIndex() throws Exception {
        TestConfigHelper.getInstance().setLauncherAbTesting(TestConfigHelper.LauncherABTesting.A);
        int ended = indexing.AppIndexClient.getInstance().getEndedActions().size();
        Robolectric.buildActivity(LauncherActivity.class).setup().pause().stop();
        java.util.List<indexing.AppIndexClient.Action> views = indexing.AppIndexClient.getInstance().getEndedActions();
        assertEquals(ended + 1, views.size());
        assertTrue(views.get(ended).appUri.toString(), views.get(ended).appUri.toString().endsWith("SourceType=appindexing&SourceId=launcher"));
    }
}
