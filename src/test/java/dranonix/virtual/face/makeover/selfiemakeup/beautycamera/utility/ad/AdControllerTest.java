/*
 * Robolectric tests of AdController, which reads its placements from the ad configuration seeded
 * into PeriodicCacheUtils.NATIVE_AD and its show condition from cloud settings fetched over HTTP
 * from a server the test runs locally. Before each test, setUp seeds the same two placements and
 * clears the cloud-settings cache. After each test, tearDown drops the subscription so it does not
 * gate the next test. The tests cover several paths: gating by install age and by subscription,
 * reading the configured placements, the effect of resetAds, and the listener events for a
 * placement that serves no ad.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.ads.AdPreferences;
import app.helpers.PeriodicCacheUtils;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.CloudSettingUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad gate (subscription and the server's days-after-install condition), the placements that
 * the ad server configured, and a placement that serves no ad telling its listener so.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    /**
     * Two placements: result page ad8 with one admob_banner item that carries limits and an order,
     * and launcher banner ad4 with only a source and an id; ymk_android_open_ad_ad1 has no entry,
     * which the tests use for the unconfigured case.
     */
    static final String ADS = "{\"result\":["
            + "{\"adUnit\":{\"adUnitID\":\"ymk_android_result_page_ad8\"},\"adUnitItems\":[{\"adSource\":\"admob_banner\",\"adSourceId\":\"unit-banner\",\"showMaxTimesPerDay\":3,\"showInTimes\":2,\"showADOrder\":12,\"showEveryNDay\":4}]},"
            + "{\"adUnit\":{\"adUnitID\":\"ymk_android_launcher_banner_ad4\"},\"adUnitItems\":[{\"adSource\":\"admob_banner\",\"adSourceId\":\"unit-top\"}]}]}";

    @Before
    public void setUp() throws Exception {
        // Seeded anew before every test, because placementsAreWhatTheAdServerConfigured calls
        // resetAds, which removes the configuration.
        PeriodicCacheUtils.NATIVE_AD.setJsonCache(new JSONObject(ADS));
        CloudSettingUtils.INSTANCE.clearCache();
    }

    @After
    public void tearDown() {
        // The subscribed flag lives on the IAPInfo singleton and outlasts a test, so it is reset
        // here.
        IAPInfo.getInstance().setSubscribed(false);
    }

    /** The server's show condition, fetched from a server of the test's own on 127.0.0.1. */
    static void showAfterDays(int day) throws Exception {
        // The condition is a JSON object escaped to sit as a string in the result's payload field;
        // for day 3 it reads {"version":2,"day":3} once unescaped.
        String payload = "{\\\"version\\\":2,\\\"day\\\":" + day + "}";
        byte[] answer = ("{\"status\":\"OK\",\"result\":[{\"id\":\"ymk_and_ad_show_condition\",\"payload\":\"" + payload + "\"}]}")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the real one is read back through
        // server.getAddress() when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/V2/getCloudSettings", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
        try {
            // Points the network layer at the local server; commit() writes synchronously, so the
            // query below already sees the new URL.
            RuntimeEnvironment.getApplication().getSharedPreferences("YMKNetworkAPI", Context.MODE_PRIVATE).edit()
                    .putString("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            // get() blocks until the forced query completes, so the server is stopped only after
            // it has answered; the finally stops it even if the query throws.
            CloudSettingUtils.newRequest().setForce(true).query().get();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void adsWaitForTheInstallAgeAndStopForASubscriber() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's package info lets the test set the install time to exactly two days ago.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 2 * AdPreferences.ONE_DAY_MILLIS;
        // Installed two days ago with the condition at day 2, ads are allowed; with day 3, on the
        // next step, they are not, so the install age must reach the condition's day.
        showAfterDays(2);
        assertTrue(AdController.isAllowShowAd());
        assertTrue(AdController.isAdEnabled());

        showAfterDays(3);
        assertFalse("installed two days ago", AdController.isAllowShowAd());
        assertFalse(AdController.isLauncherBannerEnabled());

        // Day 0 lifts the install-age gate, so the false results that follow come from the
        // subscription alone.
        showAfterDays(0);
        IAPInfo.getInstance().setSubscribed(true);
        assertFalse("a subscriber sees no ads", AdController.isAdEnabled());
        assertFalse(AdController.isResultAdEnabled());
    }

    @Test
    public void placementsAreWhatTheAdServerConfigured() {
        ActivityCallbacks.AdUnitInfo info = AdController.getAdUnitInfo("ymk_android_result_page_ad8");
        assertEquals("admob_banner", info.adType);
        assertEquals("unit-banner", info.bannerMediationId);
        // The item sets no Google id, so the field reads as an empty string rather than null.
        assertEquals("", info.googleId);
        assertEquals(3, info.maxShowTimesPerDay);
        // showADOrder is a number in the JSON (12) but is kept as the string "12".
        assertEquals("12", info.showOrder);
        assertTrue(AdController.isResultPageAdAvailable());
        assertEquals("ymk_android_launcher_banner_ad4", AdController.getAdUnit(AdUnits.launcherBanner()).unitId);

        // A unit without a configuration entry yields null info and counts as not enabled.
        assertNull(AdController.getAdUnitInfo("ymk_android_open_ad_ad1"));
        assertFalse(AdController.isAdUnitEnabled("ymk_android_open_ad_ad1"));
        assertTrue("the configuration is here", AdController.isEnabled());
        // With the configuration present, isReloadEnabled is false; after resetAds, below, it
        // turns true.
        assertFalse(AdController.isReloadEnabled());

        // The count is raised first so that the zero after resetAds shows the count was cleared.
        AdPreferences.incrementLauncherBannerShowCount();
        AdController.resetAds();
        assertEquals(0, AdPreferences.getLauncherBannerShowCount());
        assertNull("the configuration is gone", AdController.getAdUnit(AdUnits.launcherBanner()));
        assertTrue("a load may wait for it", AdController.isReloadEnabled());
    }

    @Test
    public void aPlacementWithNoAdTellsItsListener() throws Exception {
        // setup() takes the activity through create, start and resume, so init gets a live
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        AdEventListener listener = new AdEventListener() {
            @Override public void onAdFilled(int adType) { heard.add("filled"); }
            @Override public void onAdImpression() { heard.add("impression"); }
            @Override public void onAdLoaded(int adType) { heard.add("loaded"); }
            @Override public void onAdFailed(int errorType) { heard.add("failed " + errorType); }
            @Override public void onAdShown(int adType) { heard.add("shown"); }
            @Override public void onAdClicked(int adType) { heard.add("clicked"); }
            @Override public void onAdDismissed(int adType) { heard.add("dismissed"); }
            @Override public void onStateChanged() { }
        };

        AdController unconfigured = new AdController();
        unconfigured.init(activity, listener, "ymk_android_open_ad_ad1", true);
        // The failure is posted to the main looper and reaches the listener only once the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed 0"), heard);

        heard.clear();
        AdController banner = new AdController();
        banner.init(activity, listener, AdUnits.launcherBanner(), true);
        // The banner load finishes off the test thread, so the loop sleeps 10 ms and idles the
        // main looper until the listener hears something, giving up after 2000 tries (about 20 s).
        for (int i = 0; i < 2000 && heard.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The listener hears exactly one event, a failure with type 29, and nothing else.
        assertEquals("the network fills nothing", List.of("failed 29"), heard);
        assertFalse(banner.getBannerAd().isLoaded());

        // After release the controller holds no banner ad.
        banner.release();
        assertNull(banner.getBannerAd());
    }
}
