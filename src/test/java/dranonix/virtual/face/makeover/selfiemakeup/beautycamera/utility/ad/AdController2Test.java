/*
 * Stores a cached ad-server answer with four placements before each test and checks what
 * AdController2 derives from it. resolveAdConfig turns a placement id into a source name, a
 * numeric ad type, unit ids and showing limits, which a TEST_AD_SOURCE preference can override,
 * and adjustAdType keeps a type only for placements that accept it. One test runs a banner
 * placement end to end under Robolectric, where no ad is filled and the listener hears a load
 * failure.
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
import app.ads.AdsCache;
import app.helpers.PeriodicCacheUtils;

import adapters.BannerAdAdapter;

import com.pfAD.PFADInitParam;
import com.pfAD.listener.AdStateListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad configuration of the placements: what the cached ad-server answer gives each placement,
 * the test-forced types that a placement accepts, and an ad that the network does not fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AdController2Test {

    /**
     * Four placements: a banner with showing limits, a native one, one whose type depends on the
     * stored country code, and one with no items.
     */
    private static final String ADS = "{\"result\":["
            + "{\"adUnit\":{\"adUnitID\":\"ymk_android_result_page_ad8\"},\"adUnitItems\":[{\"adSource\":\"admob_banner\",\"adSourceId\":\"unit-banner\",\"showMaxTimesPerDay\":3,\"showInTimes\":2,\"showADOrder\":1,\"showEveryNDay\":4}]},"
            + "{\"adUnit\":{\"adUnitID\":\"ymk_android_leaveapp_ad7\"},\"adUnitItems\":[{\"adSource\":\"Google\",\"adSourceId\":\"unit-native\"}]},"
            + "{\"adUnit\":{\"adUnitID\":\"ymk_android_fb\"},\"adUnitItems\":[{\"adSource\":\"facebook\",\"adSourceId\":\"unit-fb\"}]},"
            + "{\"adUnit\":{\"adUnitID\":\"ymk_android_empty\"},\"adUnitItems\":[]}]}";

    @Before
    public void cacheAds() throws Exception {
        PeriodicCacheUtils.NATIVE_AD.setJsonCache(new JSONObject(ADS));
        // Clearing the cached ads keeps ads loaded by an earlier test from counting in this one.
        AdsCache.setCachedAds(null);
    }

    private static void forceAdSource(String source) {
        // commit() writes synchronously, so the next resolveAdConfig call already sees the forced
        // source.
        RuntimeEnvironment.getApplication().getSharedPreferences("TestConfig", Context.MODE_PRIVATE).edit()
                .putString("TEST_AD_SOURCE", source).commit();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Sleeps and drains the main looper each round, since the controller works off the test
        // thread and posts back to it; after 2000 rounds of 10 ms it returns without failing,
        // leaving the assertions that follow to report the timeout.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bannerPlacementLoadsAndTellsTheListenerThatNoAdCame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PFADInitParam param = new PFADInitParam("ymk_android_result_page_ad8");
        AdController2 controller = new AdController2(param, activity);
        // The constructor resolves the config in the background; getAdType stays 0 until that is
        // done.
        idleUntil(() -> controller.getAdType() != 0);

        assertEquals(29, controller.getAdType());
        // Resolving writes the unit ids into the PFADInitParam passed in, and leaves the native id
        // as "".
        assertEquals("unit-banner", param.admobBannerId);
        assertEquals("", param.admobNativeId);

        List<Integer> failed = new ArrayList<>();
        controller.setAdListener(new AdStateListener() {
            public void onAdOpen() { }
            public void onAdClose(int adType) { }
            public void onAdLoadFail(int adType) { failed.add(adType); }
            public void onAdClick(int adType) { }
            public void onAdShow() { }
            public void onAdFill(int adType) { }
            public void onAdPendingShow(int adType) { }
        });
        // No ad is filled in the test, so the listener gets exactly one onAdLoadFail carrying the
        // banner type.
        controller.loadAd();
        idleUntil(() -> !failed.isEmpty());

        assertTrue(controller.getAdAdapter() instanceof BannerAdAdapter);
        assertEquals(1, failed.size());
        assertEquals(Integer.valueOf(29), failed.get(0));
        assertFalse(controller.isCachedAdReady());
        // release drops the adapter, so getAdAdapter returns null afterwards.
        controller.release();
        assertNull(controller.getAdAdapter());
    }

    @Test
    public void configOfEachPlacement() {
        // "Auto" leaves the cached server answer in charge of the source.
        forceAdSource("Auto");
        AdController2.AdConfig banner = AdController2.resolveAdConfig("ymk_android_result_page_ad8");
        assertEquals("admob_banner", banner.sourceName);
        assertEquals(29, banner.adType);
        assertEquals("unit-banner", banner.bannerUnitId);
        assertEquals(3, banner.showMaxTimesPerDay);
        assertEquals(2, banner.showInTimes);
        assertEquals(1, banner.showAdOrder);
        assertEquals(4, banner.showEveryNDay);

        AdController2.AdConfig nativeAd = AdController2.resolveAdConfig("ymk_android_leaveapp_ad7");
        assertEquals(26, nativeAd.adType);
        assertEquals("unit-native", nativeAd.nativeUnitId);

        // A placement with no items, an id not in the answer, and an empty id all give type 0, and
        // the itemless one also has an empty source name.
        AdController2.AdConfig empty = AdController2.resolveAdConfig("ymk_android_empty");
        assertEquals(0, empty.adType);
        assertEquals("", empty.sourceName);
        assertEquals(0, AdController2.resolveAdConfig("not_listed").adType);
        assertEquals(0, AdController2.resolveAdConfig("").adType);
    }

    @Test
    public void facebookSourceDependsOnTheRegion() {
        // With no country code stored the type is 20; "US" gives 21 and lowercase "cn" gives 20
        // again.
        assertEquals(20, AdController2.resolveAdConfig("ymk_android_fb").adType);

        RuntimeEnvironment.getApplication().getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE).edit()
                .putString("COUNTRY_CODE", "US").commit();
        assertEquals(21, AdController2.resolveAdConfig("ymk_android_fb").adType);

        RuntimeEnvironment.getApplication().getSharedPreferences("QuickLaunchPreference", Context.MODE_PRIVATE).edit()
                .putString("COUNTRY_CODE", "cn").commit();
        assertEquals(20, AdController2.resolveAdConfig("ymk_android_fb").adType);
    }

    @Test
    public void forcedTypeOnlyWhereThePlacementTakesIt() {
        // "Native Ad" turns the banner placement into source "google" with type 26 and reuses the
        // banner unit id as the native unit id.
        forceAdSource("Native Ad");
        AdController2.AdConfig forced = AdController2.resolveAdConfig("ymk_android_result_page_ad8");
        assertEquals("google", forced.sourceName);
        assertEquals(26, forced.adType);
        assertEquals("unit-banner", forced.nativeUnitId);

        // "None" clears the source name.
        forceAdSource("None");
        assertEquals("", AdController2.resolveAdConfig("ymk_android_result_page_ad8").sourceName);

        // adjustAdType keeps 0 as 0; the open-ad placement keeps 20 but drops 30, the live-camera
        // interstitial keeps 30, the photo-picker interstitial drops 29 while photopicker_ad7
        // keeps it, and any other placement keeps 26 but drops 29.
        assertEquals(0, AdController2.adjustAdType(0, "ymk_android_open_ad_ad1"));
        assertEquals(20, AdController2.adjustAdType(20, "ymk_android_open_ad_ad1"));
        assertEquals(0, AdController2.adjustAdType(30, "ymk_android_open_ad_ad1"));
        assertEquals(30, AdController2.adjustAdType(30, "ymk_android_live_cam_interstitial_ad3"));
        assertEquals(0, AdController2.adjustAdType(29, "ymk_android_photopicker_interstitial_ad1"));
        assertEquals(29, AdController2.adjustAdType(29, "ymk_android_photopicker_ad7"));
        assertEquals(26, AdController2.adjustAdType(26, "any_other"));
        assertEquals(0, AdController2.adjustAdType(29, "any_other"));
    }

    @Test
    public void badCachedAnswerIsDropped() throws Exception {
        // A result that is not a list gives type 0, removes the cached answer, and marks a native
        // ad as needed.
        PeriodicCacheUtils.NATIVE_AD.setJsonCache(new JSONObject("{\"result\":\"not a list\"}"));

        assertEquals(0, AdController2.resolveAdConfig("ymk_android_result_page_ad8").adType);
        assertNull(PeriodicCacheUtils.NATIVE_AD.getJsonCache());
        assertTrue(AdPreferences.isNativeAdNeeded());
    }

    @Test
    public void adPreferencesCountAndReset() {
        // The launcher banner count goes up by one per call and reset sets it back to 0.
        AdPreferences.incrementLauncherBannerShowCount();
        AdPreferences.incrementLauncherBannerShowCount();
        assertEquals(2, AdPreferences.getLauncherBannerShowCount());
        AdPreferences.resetLauncherBannerShowCount();
        assertEquals(0, AdPreferences.getLauncherBannerShowCount());

        // Saving the app-open time stores a positive timestamp; isNativeAdNeeded is expected false
        // here, unlike after the bad cached answer above.
        AdPreferences.saveLastAppOpenAdShowTime();
        assertTrue(AdPreferences.getLastAppOpenAdShowTime() > 0L);
        assertFalse(AdPreferences.isNativeAdNeeded());
    }
}
