/*
 * Robolectric tests of the network cache handlers. Each test stores an answer through fromResponse
 * or processNetworkResponse, then reads it back through getFromCache and checks whether the
 * handler wants the network again, through cachePolicy, getCachePolicy, needsRefresh or
 * isTreeStale. The caches are shared, so each test starts by emptying them with
 * CacheProviders.refreshAll and cleaning the makeup tree. Several tests change the default locale,
 * which some caches depend on, so it is restored after each test.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pf.common.utility.DatabaseSharedPreferences;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetLauncherFeedResponse;

import app.network.response.JsonResponseBase;
import app.network.response.MakeupItemResponse;
import app.network.response.YmkVersionResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import response.PromotionPageResponse;
import responses.BuiltInColorResponse;
import responses.GetAnimationHotCategoryResponse;
import responses.GetCustomerInfoResponse;
import responses.GetLookTreeResponse;
import responses.GetTaggingResponse;
import responses.NoticeResponse;
import skincare.BrandCatalog;
import skincare.GetSkincareListResponse;
import skincare.GetSkincareStatusResponse;
import skincare.SkincareCatalogs;

/** The network caches: what they keep, when they call for the network again, and refreshAll. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCacheTest {
    /**
     * Captured when the test instance is built, before a test can change the default locale.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void emptyCaches() throws Exception {
        CacheProviders.refreshAll();
        MakeupItemTreeManager.INSTANCE.cleanCache();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Wraps a result object in an OK envelope, as the response constructors expect.
     */
    private static String ok(String result) {
        return "{\"status\":\"OK\",\"result\":" + result + "}";
    }

    @Test
    public void cachesKeepAnswersUntilRefreshAll() throws Exception {
        TaggingHandler tagging = new TaggingHandler();
        DefaultCacheHandler colors = new DefaultCacheHandler();
        // An empty tagging cache forces an update; once an answer is stored, it no longer does.
        assertTrue(tagging.getCachePolicy().forceUpdate);

        GetTaggingResponse tags = new GetTaggingResponse();
        // fromResponse returns the very object it stored.
        assertSame(tags, tagging.fromResponse(tags));
        colors.fromResponse(new BuiltInColorResponse(ok("{\"colors\":[\"#ff0000\"]}")));

        assertFalse(tagging.getCachePolicy().forceUpdate);
        assertEquals("#ff0000", colors.getFromCache().get().body.getJSONArray("colors").getString(0));

        // refreshAllAsync completes with true within 5 s, after which both caches are empty and
        // the colors cache counts as expired.
        assertTrue(CacheProviders.refreshAllAsync().get(5, TimeUnit.SECONDS));
        assertNull(tagging.getFromCache().get());
        assertNull(colors.getFromCache().get());
        assertTrue(colors.cachePolicy().expired);
    }

    @Test
    public void dayLongCacheExpiresAfterADay() {
        AnimationHotCategoryHandler handler = new AnimationHotCategoryHandler();
        handler.fromResponse(new GetAnimationHotCategoryResponse());
        assertFalse(handler.cachePolicy().expired);

        // The preferences file is named after the provider's class; setting the stored time 25
        // hours back puts it past one day, so the cache expires.
        DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetAnimationHotCategoryCacheProvider")
                .edit().putLong("GetAnimationHotCategory_TIME", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25)).commit();
        assertTrue(handler.cachePolicy().expired);
    }

    @Test
    public void lookTreeIsStaleInAnotherLanguage() {
        Locale.setDefault(Locale.US);
        LookTreeHandler handler = new LookTreeHandler();
        handler.fromResponse(new GetLookTreeResponse());
        assertFalse(handler.cachePolicy().expired);

        // Switching the locale from US to France makes the stored look tree expire.
        Locale.setDefault(Locale.FRANCE);
        assertTrue(handler.cachePolicy().expired);
        // the NFT look tree is kept apart
        assertNull(new NftLookTreeCacheHandler().provider.get());
    }

    @Test
    public void skincareListIsStaleWhenTheStatusIsNewer() {
        SkincareStatusCacheHandler status = new SkincareStatusCacheHandler();
        SkincareDataListCacheHandler list = new SkincareDataListCacheHandler();
        // With status lastModified 100 the list is fresh; a newer status (200) stored after the
        // list makes the list expire.
        status.fromResponse(JsonResponseBase.CONVERTER.fromJson("{\"lastModified\":100}", GetSkincareStatusResponse.class));
        list.fromResponse(new GetSkincareListResponse());
        assertFalse(list.cachePolicy().expired);

        status.fromResponse(JsonResponseBase.CONVERTER.fromJson("{\"lastModified\":200}", GetSkincareStatusResponse.class));
        assertTrue(list.cachePolicy().expired);
    }

    @Test
    public void launcherCardsFollowTheFeedAndItsCountry() throws Exception {
        Locale.setDefault(Locale.US);
        LauncherFeedCardHandler handler = new LauncherFeedCardHandler();
        // Before any feed is stored, the cache returns the handler's default card ids.
        assertEquals(Arrays.asList(handler.defaultCardIds), handler.getFromCache().get());

        GetLauncherFeedResponse feed = new GetLauncherFeedResponse(
                ok("{\"resultList\":[{\"cardId\":\"editor_choice\"},{\"cardId\":\"action_card\"},{\"cardId\":\"other\"}]}"));
        // The three feed cards give card_editor_picks, card_target and card_feature_room in that
        // order, and the same list is cached.
        assertEquals(Arrays.asList("card_editor_picks", "card_target", "card_feature_room"), handler.processNetworkResponse(feed));
        assertEquals(Arrays.asList("card_editor_picks", "card_target", "card_feature_room"), handler.getFromCache().get());
        assertFalse(handler.cachePolicy().expired);

        Locale.setDefault(Locale.JAPAN);
        // Changing the locale from US to Japan expires the cards.
        assertTrue(handler.cachePolicy().expired);
    }

    @Test
    public void customerInfoIsKeptPerKeyForADay() throws Exception {
        CacheKeyHandler handler = new CacheKeyHandler("brand-1");
        // Nothing is stored yet for "brand-1", so it needs a refresh; storing under it, below,
        // leaves "brand-2" still needing one.
        assertTrue(handler.needsRefresh());

        handler.fromResponse(new GetCustomerInfoResponse(ok("{\"name\":\"n\"}")));
        assertFalse(handler.needsRefresh());
        assertEquals("n", handler.getFromCache().get().body.getString("name"));
        assertTrue(new CacheKeyHandler("brand-2").needsRefresh());

        // Setting the stored time two days back makes the entry expire.
        handler.provider.getCache().getStore().putLong("GET_CUSTOMER_INFO_TIME", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        assertTrue(handler.cachePolicy().expired);
    }

    @Test
    public void skincareBrandsComeFromCacheOnlyWhenAllMatch() throws Exception {
        BrandCatalog fromServer = JsonResponseBase.CONVERTER.fromJson(
                "{\"entries\":[{\"id\":\"a\",\"version\":1},{\"id\":\"b\",\"version\":2}]}", BrandCatalog.class);
        // The handler made with an empty list stores both brands from the server's catalog.
        new SkincareBrandHandler(Collections.emptyList()).processNetworkResponse(fromServer);

        BrandCatalog cached = new SkincareBrandHandler(Arrays.asList(
                new SkincareCatalogs.BrandRef("a", 1), new SkincareCatalogs.BrandRef("b", 2))).getFromCache().get();
        assertEquals(2, cached.getEntries().size());

        assertCacheMissing(new SkincareBrandHandler(Collections.singletonList(new SkincareCatalogs.BrandRef("b", 3))));
        assertCacheMissing(new SkincareBrandHandler(Collections.singletonList(new SkincareCatalogs.BrandRef("c", 1))));
    }

    private static void assertCacheMissing(SkincareBrandHandler handler) throws InterruptedException {
        try {
            handler.getFromCache().get();
            fail("cache should miss");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof DataHandlers.CacheMissingException);
        }
    }

    @Test
    public void newerNoticeVersionForcesUpdateAndDropsOldNotices() throws Exception {
        // statusHelper holds the status answer; notice version 3 is stored first.
        CacheProviders.CacheAccessor<YmkVersionResponse, YmkVersionResponse> status = CacheProviders.JSONCacheProviders.INSTANCE.statusHelper;
        status.put2(new YmkVersionResponse(ok("{\"noticeStatus\":{\"version\":3}}")));
        NoticeDataHandler notices = new NoticeDataHandler("en");
        NoticeResponse stored = notices.fromResponse(new NoticeResponse(ok("{\"results\":[{\"id\":1}]}"), Collections.emptyList()));
        assertEquals(1, stored.getNoticeData().size());
        assertFalse(notices.getCachePolicy().forceUpdate);

        // A newer notice version (5) forces an update and drops the notices already stored.
        status.put2(new YmkVersionResponse(ok("{\"noticeStatus\":{\"version\":5}}")));
        assertTrue(notices.getCachePolicy().forceUpdate);
        assertNull(notices.getFromCache().get());
    }

    @Test
    public void promotionPagesAreCachedPerId() throws Exception {
        PromotionPageResponse answer = new PromotionPageResponse(ok("{\"results\":[{\"id\":\"p1\",\"url\":\"u1\"}]}"));
        // Stores page p1; a later strategy asking for p1 alone is served from the cache.
        new PromotionPageCacheStrategy(Collections.singletonList("p1")).fromResponse(answer);

        PromotionPageResponse.Result cached = new PromotionPageCacheStrategy(Collections.singletonList("p1")).getFromCache().get();
        assertEquals("u1", cached.getPage("p1").json.getString("url"));
        try {
            new PromotionPageCacheStrategy(Arrays.asList("p1", "p2")).getFromCache().get();
            fail("p2 is not cached");
        } catch (ExecutionException expected) {
            // falls back to the network
        }
    }

    @Test
    public void categoryMetadataIsKeptInTheDatabaseUntilItsVersionOrLanguageChanges() throws Exception {
        // Category 1 at version 2 and category 2 at version 1, the same pairs the answer below
        // returns.
        java.util.List<MakeupItemTreeManager.CategoryConfig> wanted = Arrays.asList(
                new MakeupItemTreeManager.CategoryConfig(1, 2), new MakeupItemTreeManager.CategoryConfig(2, 1));
        MKCategoryMetadataHandler first = new MKCategoryMetadataHandler(wanted);
        assertTrue(first.cachePolicy().expired);
        first.processNetworkResponse(new app.network.response.MKCategoryMetadataResponse(
                ok("{\"categories\":[{\"id\":2,\"version\":1},{\"id\":1,\"version\":2}]}")));

        MKCategoryMetadataHandler again = new MKCategoryMetadataHandler(wanted);
        java.util.List<category.CategoryMetadata> cached = again.getFromCache().get();
        // The cached categories follow the requested order (1, 2), not the answer's order (2, 1).
        assertEquals(Arrays.asList(1L, 2L), Arrays.asList(cached.get(0).getId(), cached.get(1).getId()));
        assertFalse(again.cachePolicy().expired);

        // Asking for category 1 at version 3, newer than the stored 2, makes the cache expire, and
        // the processed answer marks the category as changed.
        MKCategoryMetadataHandler newer = new MKCategoryMetadataHandler(
                Collections.singletonList(new MakeupItemTreeManager.CategoryConfig(1, 3)));
        newer.getFromCache().get();
        assertTrue(newer.cachePolicy().expired);
        category.CategoryMetadata updated = newer.processNetworkResponse(new app.network.response.MKCategoryMetadataResponse(
                ok("{\"categories\":[{\"id\":1,\"version\":3}]}"))).get(0);
        assertTrue(updated.isChanged());

        // Under the German locale the read misses, and the row for category 1 is gone from the
        // database.
        Locale.setDefault(Locale.GERMANY);
        try {
            new MKCategoryMetadataHandler(wanted).getFromCache().get();
            fail("another language drops the categories");
        } catch (ExecutionException expected) {
            assertNull(category.CategoryMetadataDao.query(app.ui.DatabaseAccess.getReadableDatabase2(), 1));
        }
    }

    @Test
    public void statusAnswerIsCachedAndItsVersionsApplied() throws Exception {
        // Cleared first so that load() shows only the SKU statuses from this answer.
        skustatus.SkuStatusStore.INSTANCE.clear();
        StatusDataHandler handler = new StatusDataHandler();
        assertTrue(handler.getCachePolicy().forceUpdate);

        // One status answer spreads its versions: beautyCategoryVersion 4 to BeautyTip,
        // extraVersion 9 to Extra, category 3 at version 2 to BeautyCategory_3, the SKU list to
        // SKU_STATUS_ARRAY, and categoryStatus 6 stored as the string "6".
        handler.fromResponse(new YmkVersionResponse(ok("{\"beautyCategoryVersion\":4,\"extraVersion\":9,"
                + "\"categoryStatuses\":[{\"id\":3,\"version\":2}],\"categoryStatus\":{\"version\":6},"
                + "\"skuStatuses\":[{\"guid\":\"s1\"}]}")));
        assertFalse(handler.getCachePolicy().forceUpdate);

        android.content.SharedPreferences badges = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences(com.torletro.youcammakeup.kernelctrl.networktaskmanager.state.NewBadgeState.PREFERENCE_NAME, 0);
        assertEquals(4L, badges.getLong("BeautyTip", 0));
        assertEquals(9L, badges.getLong("Extra", 0));
        assertEquals(2L, badges.getLong("BeautyCategory_3", 0));
        assertEquals("s1", skustatus.SkuStatusStore.INSTANCE.load().getJSONArray("SKU_STATUS_ARRAY").getJSONObject(0).getString("guid"));
        assertEquals("6", com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper.getString(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MKCategoryV2Status.PREF_KEY, ""));
    }

    @Test
    public void makeupTreeIsStaleUntilStoredForTheServersVersions() throws Exception {
        // The server's status says tree version 7; the Edit tree stays stale until an answer is
        // stored for it.
        CacheProviders.JSONCacheProviders.INSTANCE.statusHelper.put2(
                new YmkVersionResponse(ok("{\"versionInfo\":{\"treeVersion\":7},\"categoryStatus\":{\"version\":4}}")));
        GetTreeDataHandler handler = new GetTreeDataHandler(MakeupItemTreeManager.DisplayMakeupType.Edit);
        assertTrue(handler.isTreeStale());

        handler.fromResponse(new MakeupItemResponse(ok("{\"tree\":{\"categories\":[{\"id\":11,\"version\":2}]}}")));
        assertFalse(handler.isTreeStale());
        // Storing the tree also records each category's version in the manager's category map:
        // category 11 at version 2.
        assertEquals(Long.valueOf(2), MakeupItemTreeManager.INSTANCE.getCategoryMap().get(11L));
        // The Live tree is tracked apart from Edit, so it is still stale.
        assertTrue(new GetTreeDataHandler(MakeupItemTreeManager.DisplayMakeupType.Live).isTreeStale());

        CacheProviders.JSONCacheProviders.INSTANCE.statusHelper.put2(
                new YmkVersionResponse(ok("{\"versionInfo\":{\"treeVersion\":8},\"categoryStatus\":{\"version\":4}}")));
        // A newer tree version (8) in the status makes the stored Edit tree stale again.
        assertTrue(handler.isTreeStale());
    }
}
