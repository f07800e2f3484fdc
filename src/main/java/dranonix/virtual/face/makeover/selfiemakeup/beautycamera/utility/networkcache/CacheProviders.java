/*
 * Keeps the app's network responses in preference-backed caches and gives typed helpers to read
 * and write them. The JSONCacheProviders singleton builds each provider once and registers its
 * cache item in one list. Its refreshAll walks that list to invalidate every item. CacheProviders
 * adds static entry points to the singleton, including one that runs on the AsyncTask pool.
 * Helpers come in four families, all implementing CacheAccessor's put2 and get: converter-backed
 * string helpers, JSON-object helpers, keyed JSON helpers, and one string helper with a key per
 * instance. Provider subclasses only choose a store name, a primary key, an expiry and any extra
 * staleness entry.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cachecore.CacheConfig;
import cachecore.CacheItem;
import cachecore.JsonCacheProvider;
import cachecore.KeyedJsonCache;
import cachecore.PeriodicCacheProvider;
import cachecore.StringCacheProvider;
import cachecore.StringPreferenceCacheProvider;

import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.youcammakeup.kernelctrl.networktaskmanager.response.GetLauncherFeedResponse;
import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.pf.common.utility.DatabaseSharedPreferences;

import converter.ObjectConverter;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;

import globals.Globals;

import makeupsetup.MakeupSetup;

import preferences.PreferenceStore;

import app.network.response.ApiResponse;
import responses.BuiltInColorResponse;
import responses.GetAnimationHotCategoryResponse;
import responses.GetBannerResponse;
import responses.GetContentCategoryResponse;
import responses.GetCustomerInfoResponse;
import responses.GetEffectTreeResponse;
import responses.GetGenericSettingByChannelsResponse;
import responses.GetLookTreeResponse;
import responses.GetProductsForPerfectColorResponse;
import responses.GetRacingModeResponse;
import responses.GetSkuBrandOrderResponse;
import responses.GetSkuSetIdListResponse;
import responses.GetSubscriptionIdsByCountryResponse;
import responses.GetTaggingResponse;
import responses.GetTopNMakeupCollectionResponse;
import app.network.response.BannerResponse;
import app.network.response.JsonResponseBase;
import responses.MakeupItemListResponse;
import app.network.response.MakeupItemResponse;
import responses.NoticeResponse;
import responses.PromoteItem;
import app.network.response.StoreItemsResponse;
import app.network.response.YmkVersionResponse;

import skincare.GetSkincareListResponse;
import skincare.GetSkincareStatusResponse;

import storage.StorageManager;

import templatesetup.TemplateSetup;

import typeref.GenericTypeHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Static facade over JSONCacheProviders. The first call that reaches JSONCacheProviders.INSTANCE
 * triggers the enum's construction, which builds every provider and helper listed in its
 * constructor.
 */
public final class CacheProviders {
    /** Builds every provider and helper now (off the main thread at start-up), so later reads find them made. */
    public static void init() {
        JSONCacheProviders providers = JSONCacheProviders.INSTANCE;
        com.pf.common.utility.Log.d("CacheProviders", "providers ready: " + providers.name());
    }

    public static ListenableFuture<Boolean> refreshAllAsync() {
        // The cast makes refreshAll the task's Callable. Its Boolean becomes the future's value,
        // and an exception it throws fails the future instead of reaching the caller.
        ListenableFutureTask<Boolean> task = ListenableFutureTask.create((Callable<Boolean>) CacheProviders::refreshAll);
        // The work runs on the shared AsyncTask thread pool, off the calling thread. The task
        // itself is returned as the future, so callers can wait on it or attach listeners.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        return task;
    }

    // Clears the status cache and the makeup tree caches only.
    public static void invalidateAll() {
        // The four items cleared here are the status cache and the three tree providers. Every
        // other registered cache keeps its entries, unlike CacheProviders.refreshAll, which
        // reaches all of them.
        JSONCacheProviders providers = JSONCacheProviders.INSTANCE;
        providers.statusHelper.getCache().invalidateAll();
        providers.fullTree.invalidateAll();
        providers.editTree.invalidateAll();
        providers.liveTree.invalidateAll();
    }

    /**
     * Invalidates every registered cache synchronously on the caller's thread and returns true
     * when done. The Boolean return lets it serve as the Callable that refreshAllAsync schedules.
     */
    public static Boolean refreshAll() throws Exception {
        JSONCacheProviders.INSTANCE.refreshAll();
        return true;
    }

    /**
     * The single enum constant makes every provider and helper get built once, when INSTANCE is
     * first accessed, and shared by the whole process.
     */
    public enum JSONCacheProviders {
        INSTANCE;

        /**
         * Every cache item the constructor registers, in construction order. refreshAll walks this
         * list, so an item never added here is never invalidated by it.
         */
        private final List<CacheItem> all = new ArrayList<>();
        /**
         * Java runs field initializers in declaration order before the constructor body. Both all
         * and this helper therefore exist when the body's first line registers this helper's
         * cache.
         */
        public final StatusHelper statusHelper = new StatusHelper(new StatusProvider());
        public final JsonCacheProvider fullTree;
        public final JsonCacheProvider editTree;
        public final JsonCacheProvider liveTree;
        public final KeyedJsonCache downloadItemCache;
        public final KeyedJsonCache noticeCache;
        public final KeyedJsonCache getMakeupItemListCache;
        public final KeyedJsonCache promotionPageCache;
        public final JsonCacheProvider getBuiltInColorCache;
        public final JsonCacheProvider getLauncherFeedCache;
        public final PeriodicCacheProvider getCustomerInfoCache;
        public final SkincareStatusHelper skincareStatusCacheHelper;
        public final SkincareDataListHelper skincareDataListCacheHelper;
        public final StringCacheProvider skincareBrandCache;
        public final StringCacheProvider skincareProductCache;
        public final GetProductsForPerfectColorHelper productsForPerfectColorCacheHelper;
        public final GetSkuBrandOrderHelper skuBrandOrderCacheHelper;
        public final BannerHelper bannerCacheHelper;
        public final RacingModeHelper racingModeHelper;
        public final KeyedJsonCache filterCacheProvider;
        public final KeyedJsonCache effectPackCacheProvider;
        public final StringCacheProvider makeupCollectionProvider;
        public final SkuSetIdListHelper skuSetIDListHelper;
        public final TopNMakeupCollectionHelper topNMakeupCollectionHelper;
        public final GetTaggingHelper getTaggingCacheHelper;
        public final SubscriptionIdsByCountryHelper subscriptionIdsByCountryHelper;
        public final GetLookTreeHelper getLookTreeHelper;
        public final GetNftLookTreeHelper getNftLookTreeHelper;
        public final GenericSettingByChannelsHelper getGenericSettingByChannelsHelper;
        public final EffectPackGenericSettingHelper getEffectPackGenericSettingByChannelsHelper;
        public final GetContentCategoryHelper getContentCategoryHelper;
        public final GetAnimationHotCategoryHelper getAnimationHotCategoryHelper;
        public final EffectTreeHelper getEffectTreeHelper;
        /**
         * One promote-item helper per GetPromoteItemsTaskBuilder.Type value, keyed by that type's
         * key string.
         */
        public final Map<String, PromoteItemHelper> getPromoteItemHelperMap;

        /**
         * Each provider or helper is created and at once has its cache item added to all. Helpers
         * expose their underlying store through getStore, so the same invalidation loop reaches
         * what they wrap.
         */
        JSONCacheProviders() {
            all.add(statusHelper.getCache());
            fullTree = new FullTreeProvider();
            all.add(fullTree);
            editTree = new EditTreeProvider();
            all.add(editTree);
            liveTree = new LiveTreeProvider();
            all.add(liveTree);
            downloadItemCache = new DownloadItemProvider();
            all.add(downloadItemCache);
            noticeCache = new NoticeProvider();
            all.add(noticeCache);
            getMakeupItemListCache = new MakeupItemListProvider();
            all.add(getMakeupItemListCache);
            promotionPageCache = new PromotionPageProvider();
            all.add(promotionPageCache);
            getBuiltInColorCache = new BuiltInColorProvider();
            all.add(getBuiltInColorCache);
            getLauncherFeedCache = new LauncherFeedProvider();
            all.add(getLauncherFeedCache);
            getCustomerInfoCache = new CustomerInfoProvider();
            all.add(getCustomerInfoCache);
            // For the create-built helpers, getStore() is registered rather than the helper
            // itself, because only the store is a CacheItem.
            skincareStatusCacheHelper = SkincareStatusHelper.create();
            all.add(skincareStatusCacheHelper.getStore());
            // This provider's staleness entry reads skincareStatusCacheHelper through INSTANCE
            // only when the entry is evaluated, not during this construction.
            skincareDataListCacheHelper = SkincareDataListHelper.create();
            all.add(skincareDataListCacheHelper.getStore());
            skincareBrandCache = new SkincareBrandProvider();
            all.add(skincareBrandCache);
            skincareProductCache = new SkincareProductProvider();
            all.add(skincareProductCache);
            productsForPerfectColorCacheHelper = GetProductsForPerfectColorHelper.create();
            all.add(productsForPerfectColorCacheHelper.getStore());
            skuBrandOrderCacheHelper = GetSkuBrandOrderHelper.create();
            all.add(skuBrandOrderCacheHelper.getStore());
            bannerCacheHelper = BannerHelper.create();
            all.add(bannerCacheHelper.getStore());
            racingModeHelper = RacingModeHelper.create();
            all.add(racingModeHelper.getStore());
            filterCacheProvider = new FilterProvider();
            all.add(filterCacheProvider);
            effectPackCacheProvider = new EffectPackProvider();
            all.add(effectPackCacheProvider);
            // A single provider shared by every MakeupCollectionHelper, each storing under its own
            // key. Unlike the others, it is not wrapped by a helper here.
            makeupCollectionProvider = new MakeupCollectionProvider();
            all.add(makeupCollectionProvider);
            skuSetIDListHelper = SkuSetIdListHelper.create();
            all.add(skuSetIDListHelper.getStore());
            topNMakeupCollectionHelper = TopNMakeupCollectionHelper.create();
            all.add(topNMakeupCollectionHelper.getStore());
            getTaggingCacheHelper = GetTaggingHelper.create();
            all.add(getTaggingCacheHelper.getStore());
            subscriptionIdsByCountryHelper = SubscriptionIdsByCountryHelper.create();
            all.add(subscriptionIdsByCountryHelper.getStore());
            getLookTreeHelper = GetLookTreeHelper.create();
            all.add(getLookTreeHelper.getStore());
            getNftLookTreeHelper = GetNftLookTreeHelper.create();
            all.add(getNftLookTreeHelper.getStore());
            getGenericSettingByChannelsHelper = GenericSettingByChannelsHelper.create();
            all.add(getGenericSettingByChannelsHelper.getStore());
            getEffectPackGenericSettingByChannelsHelper = EffectPackGenericSettingHelper.create();
            all.add(getEffectPackGenericSettingByChannelsHelper.getStore());
            getContentCategoryHelper = GetContentCategoryHelper.create();
            all.add(getContentCategoryHelper.getStore());
            getAnimationHotCategoryHelper = GetAnimationHotCategoryHelper.create();
            all.add(getAnimationHotCategoryHelper.getStore());
            getEffectTreeHelper = EffectTreeHelper.create();
            all.add(getEffectTreeHelper.getStore());
            getPromoteItemHelperMap = new HashMap<>();
            // Example: for Type values whose keys are "a" and "b", two helpers are made, with
            // primary keys GET_PROMOTE_ITEM_a and GET_PROMOTE_ITEM_b, and both stores are
            // registered.
            for (Factory.GetPromoteItemsTaskBuilder.Type type : Factory.GetPromoteItemsTaskBuilder.Type.values()) {
                PromoteItemHelper helper = PromoteItemHelper.create(type.key);
                // If two Type values shared a key, the map would keep only the later helper, while
                // both stores would still be added to all.
                getPromoteItemHelperMap.put(type.key, helper);
                all.add(helper.getStore());
            }
        }

        /**
         * Nothing is fetched here despite the name. Each registered item is only invalidated, in
         * the order it was added, starting with the status cache.
         */
        public void refreshAll() {
            for (CacheItem cacheItem : all) {
                cacheItem.invalidateAll();
            }
        }
    }

    /**
     * String-backed cache for the animation hot-category response. It stores and returns the same
     * type, so put2 is a save followed by a pass-through.
     */
    public static class GetAnimationHotCategoryHelper extends AbstractStringCacheHelper<GetAnimationHotCategoryResponse, GetAnimationHotCategoryResponse> {
        public GetAnimationHotCategoryHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetAnimationHotCategoryResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static GetAnimationHotCategoryHelper create() {
            // The empty anonymous GenericTypeHolder subclass captures the parameterized type. Its
            // getType() supplies the type the converter rebuilds on get.
            return new GetAnimationHotCategoryHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetAnimationHotCategoryResponse>() {
                    },
                    new AnimationHotCategoryProvider());
        }

        @Override
        public GetAnimationHotCategoryResponse put2(GetAnimationHotCategoryResponse getAnimationHotCategoryResponse) {
            // Persists the serialized response first, then hands back the same instance unchanged.
            save(getAnimationHotCategoryResponse);
            return getAnimationHotCategoryResponse;
        }
    }

    public static class AnimationHotCategoryProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // One-day expiry under the GetAnimationHotCategory primary key.
            // ContentCategoryProvider opens a store with the same name.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetAnimationHotCategoryCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_ANIMATION_HOT_CATEGORY.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * Content-category cache, built the same way as the animation hot-category helper but with its
     * own provider.
     */
    public static class GetContentCategoryHelper extends AbstractStringCacheHelper<GetContentCategoryResponse, GetContentCategoryResponse> {
        public GetContentCategoryHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetContentCategoryResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static GetContentCategoryHelper create() {
            return new GetContentCategoryHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetContentCategoryResponse>() {
                    },
                    new ContentCategoryProvider());
        }

        @Override
        public GetContentCategoryResponse put2(GetContentCategoryResponse getContentCategoryResponse) {
            save(getContentCategoryResponse);
            return getContentCategoryResponse;
        }
    }

    public static class ContentCategoryProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // Opens the same named store as AnimationHotCategoryProvider, under the
            // GetContentCategory primary key, with the same one-day expiry.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetAnimationHotCategoryCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_CONTENT_CATEGORY.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * Holds the same response type as GenericSettingByChannelsHelper. Only the provider, with its
     * own store name and key, separates the effect-pack copy from the general one.
     */
    public static class EffectPackGenericSettingHelper extends AbstractStringCacheHelper<GetGenericSettingByChannelsResponse, GetGenericSettingByChannelsResponse> {
        public EffectPackGenericSettingHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetGenericSettingByChannelsResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static EffectPackGenericSettingHelper create() {
            return new EffectPackGenericSettingHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetGenericSettingByChannelsResponse>() {
                    },
                    new EffectPackGenericSettingProvider());
        }

        @Override
        public GetGenericSettingByChannelsResponse put2(GetGenericSettingByChannelsResponse resp) {
            save(resp);
            return resp;
        }
    }

    public static class EffectPackGenericSettingProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // The store name and primary key both differ from GenericSettingByChannelsProvider's.
            // Expiry is one day.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetEffectPackGenericSettingByChannelsCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_EFFECT_PACK_GENERIC_SETTING_BY_CHANNELS.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * Generic-setting cache for the general channel settings, built by create with
     * GenericSettingByChannelsProvider.
     */
    public static class GenericSettingByChannelsHelper extends AbstractStringCacheHelper<GetGenericSettingByChannelsResponse, GetGenericSettingByChannelsResponse> {
        public GenericSettingByChannelsHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetGenericSettingByChannelsResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static GenericSettingByChannelsHelper create() {
            return new GenericSettingByChannelsHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetGenericSettingByChannelsResponse>() {
                    },
                    new GenericSettingByChannelsProvider());
        }

        @Override
        public GetGenericSettingByChannelsResponse put2(GetGenericSettingByChannelsResponse resp) {
            save(resp);
            return resp;
        }
    }

    /**
     * One-day expiry under the GetGenericSettingByChannels primary key.
     */
    public static class GenericSettingByChannelsProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetGenericSettingByChannelsCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_GENERIC_SETTING_BY_CHANNELS.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * One instance exists per promote-item type. All instances hold the PromoteItem type and
     * differ only in the key given to their provider.
     */
    public static class PromoteItemHelper extends AbstractStringCacheHelper<PromoteItem, PromoteItem> {
        public PromoteItemHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<PromoteItem> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        /**
         * The helper does not keep the key. It goes to the provider, where it becomes part of the
         * primary key.
         */
        public static PromoteItemHelper create(String key) {
            return new PromoteItemHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<PromoteItem>() {
                    },
                    new PromoteItemProvider(key));
        }

        @Override
        public PromoteItem put2(PromoteItem promoteItem) {
            save(promoteItem);
            return promoteItem;
        }
    }

    public static class PromoteItemProvider extends YMKStringPreferenceCacheProvider {
        /**
         * Suffix joined to the GET_PROMOTE_ITEM base key, so providers built with different keys
         * get different primary keys.
         */
        public final String key;

        public PromoteItemProvider(String key) {
            this.key = key;
        }

        @Override
        public CacheConfig createConfig() {
            // Example: key "x" gives the primary key GET_PROMOTE_ITEM_x. The store name is the one
            // EffectTreeProvider opens. Like that provider, it adds withExtraCheck on top of the
            // one-day expiry.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetEffectTreeCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_PROMOTE_ITEM.key + "_" + key
            ).setExpiry(1L, TimeUnit.DAYS).withExtraCheck();
            return builder.build();
        }
    }

    /**
     * Cache for the effect-tree response, stored as a JSON string through the shared converter.
     */
    public static class EffectTreeHelper extends AbstractStringCacheHelper<GetEffectTreeResponse, GetEffectTreeResponse> {
        public EffectTreeHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetEffectTreeResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static EffectTreeHelper create() {
            return new EffectTreeHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetEffectTreeResponse>() {
                    },
                    new EffectTreeProvider());
        }

        @Override
        public GetEffectTreeResponse put2(GetEffectTreeResponse getEffectTreeResponse) {
            save(getEffectTreeResponse);
            return getEffectTreeResponse;
        }
    }

    public static class EffectTreeProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // Four string providers here add withExtraCheck on top of the one-day expiry: this
            // one, the look-tree, the NFT look-tree and the promote-item providers.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetEffectTreeCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_EFFECT_TREE.key
            ).setExpiry(1L, TimeUnit.DAYS).withExtraCheck();
            return builder.build();
        }
    }

    /**
     * Reuses GetLookTreeHelper's response type but is built over NftLookTreeProvider, so NFT look
     * trees get a separate stored entry. The static create is hidden, not overridden, so callers
     * must call it on this class to get the NFT provider.
     */
    public static class GetNftLookTreeHelper extends GetLookTreeHelper {
        public GetNftLookTreeHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetLookTreeResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static GetNftLookTreeHelper create() {
            return new GetNftLookTreeHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetLookTreeResponse>() {
                    },
                    new NftLookTreeProvider());
        }

        /**
         * Same body as the parent's put2: save, then return the input.
         */
        @Override
        public GetLookTreeResponse put2(GetLookTreeResponse getLookTreeResponse) {
            save(getLookTreeResponse);
            return getLookTreeResponse;
        }
    }

    public static class NftLookTreeProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // Separate store name and GET_NFT_LOOK_TREE key, so this entry never shares a slot
            // with the plain look tree.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetNftLookTreeCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_NFT_LOOK_TREE.key
            ).setExpiry(1L, TimeUnit.DAYS).withExtraCheck();
            return builder.build();
        }
    }

    /**
     * Look-tree cache. The NFT variant subclasses it, so changes to this class's behavior also
     * reach the NFT helper.
     */
    public static class GetLookTreeHelper extends AbstractStringCacheHelper<GetLookTreeResponse, GetLookTreeResponse> {
        public GetLookTreeHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetLookTreeResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static GetLookTreeHelper create() {
            return new GetLookTreeHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetLookTreeResponse>() {
                    },
                    new LookTreeProvider());
        }

        @Override
        public GetLookTreeResponse put2(GetLookTreeResponse getLookTreeResponse) {
            save(getLookTreeResponse);
            return getLookTreeResponse;
        }
    }

    public static class LookTreeProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // One-day expiry plus withExtraCheck, the same as the NFT and effect-tree providers.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetLookTreeCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_LOOK_TREE.key
            ).setExpiry(1L, TimeUnit.DAYS).withExtraCheck();
            return builder.build();
        }
    }

    /**
     * Caches the subscription-id list for the current country as one JSON string. The key carries
     * no country, so a single entry holds whichever list was saved last.
     */
    public static class SubscriptionIdsByCountryHelper extends AbstractStringCacheHelper<GetSubscriptionIdsByCountryResponse, GetSubscriptionIdsByCountryResponse> {
        public SubscriptionIdsByCountryHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetSubscriptionIdsByCountryResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static SubscriptionIdsByCountryHelper create() {
            return new SubscriptionIdsByCountryHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetSubscriptionIdsByCountryResponse>() {
                    },
                    new SubscriptionIdsByCountryProvider());
        }

        @Override
        public GetSubscriptionIdsByCountryResponse put2(GetSubscriptionIdsByCountryResponse response) {
            save(response);
            return response;
        }
    }

    public static class SubscriptionIdsByCountryProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // Opens the store named GetRacingModeProvider, as SkuSetIdListProvider and
            // RacingModeProvider also do, each under its own primary key.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetRacingModeProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_SUBSCRIPTION_IDS_BY_COUNTRY.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * Tagging-response cache through the shared converter and TaggingProvider.
     */
    public static class GetTaggingHelper extends AbstractStringCacheHelper<GetTaggingResponse, GetTaggingResponse> {
        public GetTaggingHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetTaggingResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static GetTaggingHelper create() {
            return new GetTaggingHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetTaggingResponse>() {
                    },
                    new TaggingProvider());
        }

        @Override
        public GetTaggingResponse put2(GetTaggingResponse getTaggingResponse) {
            save(getTaggingResponse);
            return getTaggingResponse;
        }
    }

    public static class TaggingProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // Unlike its neighbours, no setExpiry is called, so the builder's own default applies
            // to this entry.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetTaggingCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_TAGGING.key
            );
            return builder.build();
        }
    }

    /**
     * Cache for the top-N makeup collection response, one serialized copy at a time.
     */
    public static class TopNMakeupCollectionHelper extends AbstractStringCacheHelper<GetTopNMakeupCollectionResponse, GetTopNMakeupCollectionResponse> {
        public TopNMakeupCollectionHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetTopNMakeupCollectionResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static TopNMakeupCollectionHelper create() {
            return new TopNMakeupCollectionHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetTopNMakeupCollectionResponse>() {
                    },
                    new TopNMakeupCollectionProvider());
        }

        @Override
        public GetTopNMakeupCollectionResponse put2(GetTopNMakeupCollectionResponse getTopNMakeupCollectionResponse) {
            save(getTopNMakeupCollectionResponse);
            return getTopNMakeupCollectionResponse;
        }
    }

    public static class TopNMakeupCollectionProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // Stored under the TOP_N_COLLECTION key with a one-day expiry.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.TopNMakeupCollectionCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.TOP_N_COLLECTION.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * Helper for get sku set_id list api. The data would be stored in shared preference by json string.
     */
    public static class SkuSetIdListHelper extends AbstractStringCacheHelper<GetSkuSetIdListResponse, GetSkuSetIdListResponse> {
        /**
         * The arguments normally come from create below, which passes the shared converter, a type
         * holder and a new SkuSetIdListProvider.
         */
        public SkuSetIdListHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetSkuSetIdListResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static SkuSetIdListHelper create() {
            return new SkuSetIdListHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetSkuSetIdListResponse>() {
                    },
                    new SkuSetIdListProvider());
        }

        @Override
        public GetSkuSetIdListResponse put2(GetSkuSetIdListResponse response) {
            save(response);
            return response;
        }
    }

    public static class SkuSetIdListProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // Shares the GetRacingModeProvider store name with two other providers and uses the
            // GET_SKU_SET_ID_LIST key. Expiry is one day.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetRacingModeProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_SKU_SET_ID_LIST.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * Unlike the other string helpers, each instance is bound to a key chosen by its caller over
     * one shared store. Two helpers built with the same key read and write the same entry.
     */
    public static class MakeupCollectionHelper extends AbstractPreferenceKeyHelper<StoreItemsResponse, StoreItemsResponse> {
        /**
         * Reading JSONCacheProviders.INSTANCE here forces the singleton, and every provider in it,
         * to exist before this helper is built.
         */
        public MakeupCollectionHelper(@NonNull String key) {
            super(
                    key,
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<StoreItemsResponse>() {
                    },
                    JSONCacheProviders.INSTANCE.makeupCollectionProvider
            );
        }

        /**
         * Writes under this helper's key and returns the input unchanged.
         */
        @Override
        public StoreItemsResponse put2(StoreItemsResponse resp) {
            save(resp);
            return resp;
        }
    }

    /**
     * Configures only its store, with no CacheConfig or expiry of its own. Entries are addressed
     * by the keys that MakeupCollectionHelper instances pass in.
     */
    public static class MakeupCollectionProvider extends StringCacheProvider {
        @Override
        public PreferenceStore createStore() {
            return new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.MakeupCollectionCacheProvider"));
        }
    }

    /**
     * Racing-mode response cache, one serialized copy, one-day lifetime through
     * RacingModeProvider.
     */
    public static class RacingModeHelper extends AbstractStringCacheHelper<GetRacingModeResponse, GetRacingModeResponse> {
        public RacingModeHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetRacingModeResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static RacingModeHelper create() {
            return new RacingModeHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetRacingModeResponse>() {
                    },
                    new RacingModeProvider());
        }

        @Override
        public GetRacingModeResponse put2(GetRacingModeResponse response) {
            save(response);
            return response;
        }
    }

    public static class RacingModeProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // One-day expiry under GET_RACING_MODE, in a store whose name two other providers also
            // open.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetRacingModeProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_RACING_MODE.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * Banner response cache built on the string-helper base.
     */
    public static class BannerHelper extends AbstractStringCacheHelper<BannerResponse, BannerResponse> {
        public BannerHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<BannerResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static BannerHelper create() {
            return new BannerHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<BannerResponse>() {
                    },
                    new BannerProvider());
        }

        @Override
        public BannerResponse put2(BannerResponse response) {
            save(response);
            return response;
        }
    }

    public static class BannerProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // Uses the string providers' GET_BANNER key, not the like-named constant in
            // YMKJSONPreferenceCacheProvider.PrimaryKey.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetBannerCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_BANNER.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * Caches the SKU brand-order response, saved and read back whole.
     */
    public static class GetSkuBrandOrderHelper extends AbstractStringCacheHelper<GetSkuBrandOrderResponse, GetSkuBrandOrderResponse> {
        public GetSkuBrandOrderHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetSkuBrandOrderResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static GetSkuBrandOrderHelper create() {
            return new GetSkuBrandOrderHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetSkuBrandOrderResponse>() {
                    },
                    new SkuBrandOrderProvider());
        }

        @Override
        public GetSkuBrandOrderResponse put2(GetSkuBrandOrderResponse response) {
            save(response);
            return response;
        }
    }

    public static class SkuBrandOrderProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // One-day expiry under the GET_SKU_BRAND_ORDER key.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetSkuBrandOrderCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_SKU_BRAND_ORDER.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * Caches the perfect-color product response through ProductsForPerfectColorProvider.
     */
    public static class GetProductsForPerfectColorHelper extends AbstractStringCacheHelper<GetProductsForPerfectColorResponse, GetProductsForPerfectColorResponse> {
        public GetProductsForPerfectColorHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetProductsForPerfectColorResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static GetProductsForPerfectColorHelper create() {
            return new GetProductsForPerfectColorHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetProductsForPerfectColorResponse>() {
                    },
                    new ProductsForPerfectColorProvider());
        }

        @Override
        public GetProductsForPerfectColorResponse put2(GetProductsForPerfectColorResponse response) {
            save(response);
            return response;
        }
    }

    public static class ProductsForPerfectColorProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // One-day expiry under the GET_PRODUCTS_FOR_PERFECT_COLOR key.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetProductsForPerfectColorCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.GET_PRODUCTS_FOR_PERFECT_COLOR.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * No setExpiry is called. The added entry ties this cache's freshness to the skincare status's
     * modification time instead.
     */
    public static class SkincareDataListProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // Writes into the same named store as SkincareStatusProvider, under its own
            // SKINCARE_DATA_LIST key.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.SkincareStatusCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.SKINCARE_DATA_LIST.key
            ).addEntryFactory((preferenceStore, baseKey) -> createLastModifiedEntry(preferenceStore, baseKey));
            return builder.build();
        }

        // The data list is stale once the skincare status reports a newer modification time.
        private CacheConfig.PreferenceEntry createLastModifiedEntry(PreferenceStore preferenceStore, String baseKey) {
            // For base key K, the entry lives under K_last_modified in the same preference store.
            return new CacheConfig.PreferenceEntry(preferenceStore, baseKey + "_last_modified") {
                @Override
                public boolean isStale() {
                    // A never-marked entry reads as -1. Example: stored -1 and status time 500
                    // gives stale; after markFresh stores 500, the entry stays fresh until the
                    // status reports a later time such as 600.
                    return store.getLong(key, -1L) < lastModified();
                }

                @Override
                public void markFresh() {
                    // Stores the status time as read at this moment, which the next isStale
                    // compares against.
                    store.putLong(key, lastModified());
                }

                public final long lastModified() {
                    try {
                        // Resolved through INSTANCE on every call, so a newer status in the cache
                        // is picked up without rebuilding this entry.
                        return JSONCacheProviders.INSTANCE.skincareStatusCacheHelper.get().getLastModified();
                    } catch (Throwable t) {
                        // Any failure counts as time 0, including a status that cannot be read or
                        // a null result. A never-marked entry (-1) is then stale once; after
                        // markFresh stores 0, it reads as fresh.
                        return 0L;
                    }
                }
            };
        }
    }

    /**
     * Skincare data-list cache. Whether it is stale depends on the status helper's last-modified
     * value, not on elapsed time.
     */
    public static class SkincareDataListHelper extends AbstractStringCacheHelper<GetSkincareListResponse, GetSkincareListResponse> {
        public SkincareDataListHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetSkincareListResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static SkincareDataListHelper create() {
            return new SkincareDataListHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetSkincareListResponse>() {
                    },
                    new SkincareDataListProvider());
        }

        @Override
        public GetSkincareListResponse put2(GetSkincareListResponse response) {
            save(response);
            return response;
        }
    }

    public static class SkincareStatusProvider extends YMKStringPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // One-day expiry under the SKINCARE_STATUS key. This status's modification time also
            // decides when the data list goes stale.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.SkincareStatusCacheProvider")),
                    YMKStringPreferenceCacheProvider.PrimaryKey.SKINCARE_STATUS.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    /**
     * The singleton builds this helper before the data-list helper. The data list's staleness
     * entry later reads it through INSTANCE.
     */
    public static class SkincareStatusHelper extends AbstractStringCacheHelper<GetSkincareStatusResponse, GetSkincareStatusResponse> {
        public SkincareStatusHelper(
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<GetSkincareStatusResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            super(objectConverter, typeToken, provider);
        }

        public static SkincareStatusHelper create() {
            return new SkincareStatusHelper(
                    JsonResponseBase.CONVERTER,
                    new GenericTypeHolder<GetSkincareStatusResponse>() {
                    },
                    new SkincareStatusProvider());
        }

        @Override
        public GetSkincareStatusResponse put2(GetSkincareStatusResponse response) {
            save(response);
            return response;
        }
    }

    /**
     * Base for helpers holding one serialized object in a single-entry string store. save converts
     * the value to JSON and writes it; get reads the string back and converts it to the captured
     * type. In every subclass here, Result and NetworkResponse are the same type, so put2 can pass
     * its argument straight to save.
     */
    public abstract static class AbstractStringCacheHelper<Result, NetworkResponse>
            implements CacheAccessor<Result, NetworkResponse> {

        public final converter.ResponseConverter converter;
        public final StringPreferenceCacheProvider store;
        /**
         * Taken from the type token once, at construction, and reused on every get.
         */
        public final Type responseType;

        public AbstractStringCacheHelper(
                @NonNull converter.ResponseConverter objectConverter,
                @NonNull GenericTypeHolder<NetworkResponse> typeToken,
                @NonNull StringPreferenceCacheProvider provider) {
            converter = objectConverter;
            store = provider;
            // The token's type is read once here, so each get relies on the anonymous holder
            // subclass that create supplied.
            responseType = typeToken.getType();
        }

        public StringPreferenceCacheProvider getStore() {
            return store;
        }

        /** The same as getStore. */
        public StringPreferenceCacheProvider getProvider() {
            return store;
        }

        // The same helper as the SKU caches build it.

        public AbstractStringCacheHelper(
                @NonNull converter.ResponseConverter responseConverter,
                @NonNull com.google.gson.reflect.TypeToken<NetworkResponse> typeToken,
                @NonNull cache.CacheKey cacheKey) {
            converter = responseConverter;
            store = cacheKey;
            responseType = typeToken.getType();
        }

        /** Stores a fetched response and gives the result; helpers that do not override put2 do it here. */
        public Result postProcess(NetworkResponse resp) {
            throw new UnsupportedOperationException(getClass().getName() + " stores no response");
        }

        @Override
        public Result put2(NetworkResponse resp) {
            return postProcess(resp);
        }

        /**
         * There is no key, so each call replaces the single stored value.
         */
        public void save(Result resp) {
            store.put(converter.toJson(resp));
        }

        @Override
        public Result get() {
            // Whatever the store returns goes straight to the converter. This method adds no
            // handling of its own for an absent value.
            return converter.fromJson(store.get(), responseType);
        }
    }

    /**
     * JSON-object cache for the launcher feed, bound to the singleton's getLauncherFeedCache. That
     * provider's config also tracks the account country.
     */
    public static final class LauncherFeedHelper extends AbstractJsonCacheHelper<GetLauncherFeedResponse, GetLauncherFeedResponse> {
        public LauncherFeedHelper() {
            super(JSONCacheProviders.INSTANCE.getLauncherFeedCache);
        }

        @Override
        public GetLauncherFeedResponse parse(JSONObject jo) {
            // Rebuilds the response from the object's text. Any failure, including a null object
            // from an empty cache, yields null instead of an exception.
            try {
                return new GetLauncherFeedResponse(jo.toString());
            } catch (Throwable t) {
                return null;
            }
        }

        @Override
        public GetLauncherFeedResponse put2(GetLauncherFeedResponse resp) {
            // Stores the response's JSON and returns the caller's object, not a reparsed copy.
            cache.put(resp.getJson());
            return resp;
        }
    }

    // Marks the cached feed as stale when the account country changes.
    public static final class CountryKeyEntry extends CacheConfig.PreferenceEntry {
        /**
         * Stored under the base key plus _COUNTRY, next to the entry it guards.
         */
        public CountryKeyEntry(PreferenceStore preferenceStore, String baseKey) {
            super(preferenceStore, baseKey + "_COUNTRY");
        }

        @Override
        public boolean isStale() {
            // An unset entry reads as the empty string, so a first check against any non-empty
            // country code reports stale.
            String oldCountry = store.getString(key, "");
            String newCountry = AccountManager.getCountryCode();
            // TextUtils.equals treats two nulls as equal but null and "" as different, so a null
            // country code with nothing stored counts as stale. Example: stored US, current JP →
            // stale; once markFresh stores JP, the next check is fresh.
            return !TextUtils.equals(oldCountry, newCountry);
        }

        @Override
        public void markFresh() {
            // Records the country current at this moment; later country changes make isStale
            // return true.
            store.putString(key, AccountManager.getCountryCode());
        }
    }

    public static final class LauncherFeedProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // This store is built from a plain name rather than DatabaseSharedPreferences.forName.
            // Staleness combines a one-day expiry with the CountryKeyEntry below.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetLauncherFeedCacheProvider"),
                    YMKJSONPreferenceCacheProvider.PrimaryKey.GET_LAUNCHER_FEED.key
            ).setExpiry(1L, TimeUnit.DAYS).addEntryFactory(
                    new CacheConfig.EntryFactory() {
                        @NonNull
                        @Override
                        public CacheConfig.PreferenceEntry create(@NonNull PreferenceStore preferenceStore, @NonNull String s) {
                            // The builder supplies the store and base key, and each created entry
                            // derives its _COUNTRY key from them.
                            return new CountryKeyEntry(preferenceStore, s);
                        }
                    }
            );
            return builder.build();
        }
    }

    /**
     * Customer info stored per key in the singleton's periodic provider. put2 and get come from
     * AbstractKeyedJsonHelper.
     */
    public static class CustomerInfoHelper extends AbstractKeyedJsonHelper<GetCustomerInfoResponse, GetCustomerInfoResponse> {
        public CustomerInfoHelper(String key) {
            super(key, JSONCacheProviders.INSTANCE.getCustomerInfoCache);
        }

        @Override
        public GetCustomerInfoResponse parse(JSONObject jo) {
            // A parse failure or a null object from an empty key produces null.
            try {
                return new GetCustomerInfoResponse(jo.toString());
            } catch (Throwable t) {
                return null;
            }
        }
    }

    /**
     * JSON-object cache for the built-in color response.
     */
    public static class BuiltInColorHelper extends AbstractJsonCacheHelper<BuiltInColorResponse, BuiltInColorResponse> {
        public BuiltInColorHelper() {
            super(JSONCacheProviders.INSTANCE.getBuiltInColorCache);
        }

        @Override
        public BuiltInColorResponse parse(JSONObject jo) {
            try {
                return new BuiltInColorResponse(jo.toString());
            } catch (Throwable t) {
                return null;
            }
        }

        @Override
        public BuiltInColorResponse put2(BuiltInColorResponse resp) {
            // Writes the response's JSON into the single built-in-color entry and returns the same
            // object.
            cache.put(resp.getJson());
            return resp;
        }
    }

    /**
     * Caches one of the makeup trees. The display type picks both the JsonCacheProvider that backs
     * it and the tree the manager rebuilds.
     */
    public static class MakeupTreeHelper extends AbstractJsonCacheHelper<MakeupItemResponse, MakeupItemResponse> {
        public final MakeupItemTreeManager.DisplayMakeupType displayType;

        public MakeupTreeHelper(MakeupItemTreeManager.DisplayMakeupType type) {
            // The display type supplies the provider before the field is set, because the super
            // call must come first.
            super(type.getCacheProvider());
            this.displayType = type;
        }

        @Override
        public MakeupItemResponse put2(MakeupItemResponse resp) {
            // Unlike the other JSON helpers, put2 writes nothing to this helper's cache. It feeds
            // the tree into MakeupItemTreeManager and persists derived state. A throwable at any
            // step skips the rest, is logged, and resp is still returned.
            try {
                MakeupItemTreeManager manager = MakeupItemTreeManager.INSTANCE;
                // The current status response from the status cache is passed to updateTree
                // together with the new tree.
                YmkVersionResponse status = JSONCacheProviders.INSTANCE.statusHelper.get();
                // Both setups are prepared before updateTree runs, so the tree is applied only
                // after they complete.
                MakeupSetup.prepare(Globals.getContext());
                TemplateSetup.prepare(Globals.getContext());
                manager.updateTree(this.displayType, status, resp.getTree());
                // The version marker is written only when updateTree returns normally.
                PreferenceHelper.setPreference("MAKEUP_TREE_VERSION", TemplateUtils.VERSION);

                // Read after the update, so the saved map reflects the tree just applied.
                Map<Long, Long> cache = manager.getCategoryMap();
                StorageManager.getInstance().getDatabase().putMap("MakeupCategory", cache);
            } catch (Throwable t) {
                com.pf.common.utility.Log.d("CacheProviders", "makeup tree update failed for " + this.displayType + ": " + t);
            }
            return resp;
        }

        @Override
        public MakeupItemResponse parse(JSONObject jo) {
            // Requires a "tree" key holding a JSONObject. A null object, a missing key or a value
            // of another type all throw here and produce null.
            try {
                return new MakeupItemResponse(
                        new MakeupItemResponse.TreeData((JSONObject) jo.get("tree")));
            } catch (Throwable t) {
                return null;
            }
        }
    }

    /**
     * Status-response cache. The singleton builds it around StatusProvider, whose expiry is one
     * hour rather than a day.
     */
    public static class StatusHelper extends AbstractJsonCacheHelper<YmkVersionResponse, YmkVersionResponse> {
        public StatusHelper(JsonCacheProvider provider) {
            super(provider);
        }

        @Override
        public YmkVersionResponse parse(JSONObject jo) {
            try {
                return new YmkVersionResponse(jo.toString());
            } catch (Throwable t) {
                return null;
            }
        }

        @Override
        public YmkVersionResponse put2(YmkVersionResponse resp) {
            // Writes the JSON into the status entry. This is the same status that
            // MakeupTreeHelper.put2 reads before updating a tree.
            cache.put(resp.getJson());
            return resp;
        }
    }

    /**
     * Base for helpers over one JsonCacheProvider: get fetches the stored object and hands it to
     * the subclass's parse. put2 is left to subclasses, since most write the JSON but
     * MakeupTreeHelper does not.
     */
    public abstract static class AbstractJsonCacheHelper<Result extends ApiResponse, NetworkResponse extends ApiResponse>
            implements CacheAccessor<Result, NetworkResponse> {

        public final JsonCacheProvider cache;

        public AbstractJsonCacheHelper(JsonCacheProvider cache) {
            this.cache = cache;
        }

        /**
         * Every implementation here catches all throwables and returns null, so get yields null
         * rather than throwing when the object is absent or malformed.
         */
        public abstract Result parse(JSONObject jo);

        @Override
        public Result get() {
            JSONObject jo = cache.get();
            return parse(jo);
        }

        public JsonCacheProvider getCache() {
            return cache;
        }
    }

    /**
     * Makeup-item lists stored per key in the singleton's keyed cache, so different keys keep
     * separate lists.
     */
    public static class MakeupItemListHelper extends AbstractKeyedJsonHelper<MakeupItemListResponse, MakeupItemListResponse> {
        public MakeupItemListHelper(String key) {
            super(key, JSONCacheProviders.INSTANCE.getMakeupItemListCache);
        }

        @Override
        public MakeupItemListResponse parse(JSONObject jo) {
            try {
                return new MakeupItemListResponse(jo.toString());
            } catch (Throwable t) {
                return null;
            }
        }
    }

    /**
     * Notice responses stored per key. Reading one key never touches another key's entry.
     */
    public static class NoticeHelper extends AbstractKeyedJsonHelper<NoticeResponse, NoticeResponse> {
        public NoticeHelper(String key) {
            super(key, JSONCacheProviders.INSTANCE.noticeCache);
        }

        @Override
        public NoticeResponse parse(JSONObject jo) {
            try {
                // Each parse passes a new empty list as the second argument.
                return new NoticeResponse(jo.toString(), new ArrayList<>());
            } catch (Throwable t) {
                return null;
            }
        }
    }

    /**
     * Key-addressed string helper. save and get both use the key given at construction, so several
     * instances can share one StringCacheProvider while their keys differ.
     */
    public abstract static class AbstractPreferenceKeyHelper<Result, NetworkResponse>
            implements CacheAccessor<Result, NetworkResponse> {

        public final ObjectConverter converter;
        public final StringCacheProvider preferenceCache;
        public final Type responseType;
        public final String key;

        public AbstractPreferenceKeyHelper(
                @NonNull String key,
                @NonNull ObjectConverter objectConverter,
                @NonNull GenericTypeHolder<NetworkResponse> typeToken,
                @NonNull StringCacheProvider provider) {
            converter = objectConverter;
            preferenceCache = provider;
            responseType = typeToken.getType();
            this.key = key;
        }

        public StringCacheProvider getPreferenceCache() {
            return preferenceCache;
        }

        public void save(Result resp) {
            // Writes only this helper's key, leaving other keys in the shared store as they are.
            preferenceCache.put(key, converter.toJson(resp));
        }

        @Override
        public Result get() {
            // Reads this helper's key and converts it to the captured type.
            return converter.fromJson(preferenceCache.get(key), responseType);
        }
    }

    /**
     * Base for helpers over a KeyedJsonCache. Each instance is fixed to one key, and put2 is
     * implemented here, so subclasses only supply parse.
     */
    public abstract static class AbstractKeyedJsonHelper<Result extends ApiResponse, NetworkResponse extends ApiResponse>
            implements CacheAccessor<Result, NetworkResponse> {

        public final KeyedJsonCache cache;
        public final String key;

        public AbstractKeyedJsonHelper(String key, KeyedJsonCache cache) {
            this.cache = cache;
            this.key = key;
        }

        @Override
        public Result put2(NetworkResponse resp) {
            // Writes the raw JSON under this helper's key before parsing it.
            cache.put(key, resp.getJson());
            // The returned value is parsed from the same JSON just stored. If parsing fails the
            // result is null, though the write has already happened.
            return parse(resp.getJson());
        }

        public abstract Result parse(JSONObject jo);

        @Override
        public Result get() {
            // Reads this key's object; the subclass's parse decides what an absent entry becomes.
            JSONObject jo = cache.get(key);
            return parse(jo);
        }

        public KeyedJsonCache getCache() {
            return cache;
        }
    }

    /**
     * Shared contract: put2 takes a freshly received network response, records it and returns the
     * value callers should use; get returns the cached value.
     */
    public interface CacheAccessor<Result, NetworkResponse> {
        Result put2(NetworkResponse resp);

        Result get();
    }

    /**
     * Keyed JSON store with no config of its own; callers give keys on each read and write.
     */
    public static class EffectPackProvider extends KeyedJsonCache {
        @Override
        public PreferenceStore createStore() {
            return new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.EffectPackCacheProvider");
        }
    }

    /**
     * Filter data kept by key in its own named store.
     */
    public static class FilterProvider extends KeyedJsonCache {
        @Override
        public PreferenceStore createStore() {
            return new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.FilterCacheProvider");
        }
    }

    /**
     * String store for skincare products, built from DatabaseSharedPreferences.forName.
     */
    public static class SkincareProductProvider extends StringCacheProvider {
        @Override
        public PreferenceStore createStore() {
            return new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.SkincareProductCacheProvider"));
        }
    }

    /**
     * String store for skincare brands, in a store separate from the product one.
     */
    public static class SkincareBrandProvider extends StringCacheProvider {
        @Override
        public PreferenceStore createStore() {
            return new PreferenceStore(DatabaseSharedPreferences.forName("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.SkincareBrandCacheProvider"));
        }
    }

    /**
     * Promotion-page JSON kept by key.
     */
    public static class PromotionPageProvider extends KeyedJsonCache {
        @Override
        public PreferenceStore createStore() {
            return new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.PromotionPageCacheProvider");
        }
    }

    public static class NoticeProvider extends KeyedJsonCache {
        @Override
        public PreferenceStore createStore() {
            return new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.NoticeCacheProvider");
        }
    }

    /**
     * Backs MakeupItemListHelper; each helper's key picks its entry.
     */
    public static class MakeupItemListProvider extends KeyedJsonCache {
        @Override
        public PreferenceStore createStore() {
            return new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetMakeupItemListCacheProvider");
        }
    }

    /**
     * Keyed JSON store for download items, registered in the singleton's list.
     */
    public static class DownloadItemProvider extends KeyedJsonCache {
        @Override
        public PreferenceStore createStore() {
            return new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.DownloadItemCacheProvider");
        }
    }

    public static class CustomerInfoProvider extends YMKPeriodicNetworkCacheProvider {
        @Override
        public PreferenceStore createStore() {
            // setPeriod is a side effect of creating the store, so the one-day period for
            // GET_CUSTOMER_INFO is set whenever the base class asks for a store.
            setPeriod(YMKPeriodicNetworkCacheProvider.PrimaryKey.GET_CUSTOMER_INFO.key, 1L, TimeUnit.DAYS);
            return new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetCustomerInfoCacheProvider");
        }
    }

    public static class BuiltInColorProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // One-day expiry under BUILT_IN_COLOR in its own named store.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.GetBuiltInColorCacheProvider"),
                    YMKJSONPreferenceCacheProvider.PrimaryKey.BUILT_IN_COLOR.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    public static class LiveTreeProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // One-day expiry under LIVE_TREE. This is one of the tree caches that
            // CacheProviders.invalidateAll clears.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.LiveTreeCacheProvider"),
                    YMKJSONPreferenceCacheProvider.PrimaryKey.LIVE_TREE.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    public static class EditTreeProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // One-day expiry under EDIT_TREE, in a store of its own.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.EditTreeCacheProvider"),
                    YMKJSONPreferenceCacheProvider.PrimaryKey.EDIT_TREE.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    public static class FullTreeProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // Opens the StatusCacheProvider-named store that StatusProvider also uses, under the
            // FULL_TREE key, with a one-day expiry.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.StatusCacheProvider"),
                    YMKJSONPreferenceCacheProvider.PrimaryKey.FULL_TREE.key
            ).setExpiry(1L, TimeUnit.DAYS);
            return builder.build();
        }
    }

    public static class StatusProvider extends YMKJSONPreferenceCacheProvider {
        @Override
        public CacheConfig createConfig() {
            // The shortest lifetime of the JSON providers: the status entry expires after one hour
            // instead of one day.
            CacheConfig.CacheConfigBuilder builder = new CacheConfig.CacheConfigBuilder(
                    new PreferenceStore("dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.StatusCacheProvider"),
                    YMKJSONPreferenceCacheProvider.PrimaryKey.STATUS.key
            ).setExpiry(1L, TimeUnit.HOURS);
            return builder.build();
        }
    }

    /**
     * Primary keys for periodic providers. The string held by each constant is what the provider
     * passes to setPeriod.
     */
    public abstract static class YMKPeriodicNetworkCacheProvider extends PeriodicCacheProvider {
        public enum PrimaryKey {
            GET_CUSTOMER_INFO("GET_CUSTOMER_INFO");

            public final String key;

            PrimaryKey(String key) {
                this.key = key;
            }
        }
    }

    /**
     * Primary keys for the string providers. The string value reaches CacheConfigBuilder, not the
     * constant name, so renaming a constant keeps the stored key while editing a string changes
     * it.
     */
    public abstract static class YMKStringPreferenceCacheProvider extends StringPreferenceCacheProvider {
        public enum PrimaryKey {
            SKINCARE_STATUS("SKINCARE_STATUS"),
            SKINCARE_DATA_LIST("SKINCARE_DATA_LIST"),
            GET_PRODUCTS_FOR_PERFECT_COLOR("GET_PRODUCTS_FOR_PERFECT_COLOR"),
            GET_SKU_BRAND_ORDER("GET_SKU_BRAND_ORDER"),
            GET_BANNER("GET_BANNER"),
            GET_RACING_MODE("GET_RACING_MODE"),
            GET_SKU_SET_ID_LIST("GET_SKU_SET_ID_LIST"),
            TOP_N_COLLECTION("TOP_N_COLLECTION"),
            GET_TAGGING("GET_TAGGING"),
            GET_SUBSCRIPTION_IDS_BY_COUNTRY("GET_SUBSCRIPTION_IDS_BY_COUNTRY"),
            GET_LOOK_TREE("GET_LOOK_TREE"),
            GET_NFT_LOOK_TREE("GET_NFT_LOOK_TREE"),
            /**
             * From here, several strings are spelled differently from their constant names. Code
             * always reads .key, so only the string matters.
             */
            GET_GENERIC_SETTING_BY_CHANNELS("GetGenericSettingByChannels"),
            GET_EFFECT_PACK_GENERIC_SETTING_BY_CHANNELS("GetEffectPackGenericSettingByChannels"),
            GET_CONTENT_CATEGORY("GetContentCategory"),
            GET_ANIMATION_HOT_CATEGORY("GetAnimationHotCategory"),
            GET_EFFECT_TREE("GET_EFFECT_TREE"),
            /**
             * Used as a prefix: PromoteItemProvider appends an underscore and the type key.
             */
            GET_PROMOTE_ITEM("GET_PROMOTE_ITEM");

            public final String key;

            PrimaryKey(String key) {
                this.key = key;
            }
        }
    }

    /**
     * Primary keys for the JSON-object providers; as with the string keys, only the string value
     * is used.
     */
    public abstract static class YMKJSONPreferenceCacheProvider extends JsonCacheProvider {
        public enum PrimaryKey {
            STATUS("STATUS"),
            FULL_TREE("FULL_TREE"),
            EDIT_TREE("EDIT_TREE"),
            LIVE_TREE("LIVE_TREE"),
            BUILT_IN_COLOR("BUILT_IN_COLOR"),
            GET_LAUNCHER_FEED("GET_LAUNCHER_FEED"),
            GET_BANNER("GET_BANNER");

            public final String key;

            PrimaryKey(String key) {
                this.key = key;
            }
        }
    }
}
