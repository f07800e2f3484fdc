/*
 * Keeps the local SKU database and its response caches in step with server data. The last status
 * array from a version response is kept in SkuStatusStore, and a new response is compared against
 * it per GUID to decide whether a cached SKU tree must be fetched again. syncSkus merges fetched
 * SKU info into the database in one transaction: it inserts new rows, updates changed ones while
 * keeping a "DOWNLOAD" status, and marks removed GUIDs. The nested cache keys keep SKU trees per
 * GUID, type and locale, and brand store settings per brand and locale, in preference-backed
 * stores. clearAllCaches, or a successful database update, drops those caches together with the
 * stored status and the last-modified date.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import dbutils.MediaUtils;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import skustatus.SkuStatusStore;
import jsonparser.ActivityVisibility;
import response.BrandStoreSettingResponse;
import app.network.response.JsonResponseBase;
import app.network.response.YmkVersionResponse;
import app.sku.SkuJsonPair;
import skudata.SkuPreferences;
import app.ui.DatabaseAccess;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;
import com.torletro.youcammakeup.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.pf.common.utility.DatabaseSharedPreferences;

import converter.ResponseConverter;
import com.google.gson.reflect.TypeToken;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.consultation.ConsultationModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.ExclusiveModeUnit;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ModifiedDateCacheUtils;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.VideoConsultationUtility;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.CacheProviders;

import cache.CacheConfig;
import cache.CacheKey;

import commonutils.CollectionUtils;
import commonutils.PreferenceStore;

import logging.Logger2;
import skumodel.SkuStatus;
import skumodel.SkuTemplateDao;

import skutree.SkuTreeResponse;

import checks.Preconditions2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class SkuSyncUtils {

    /**
     * Clears the same four caches that updateSkuDatabase clears after a successful update, so no
     * stale tree, status or brand setting is left behind.
     */
    public static void clearAllCaches() {
        SkuStatusStore.INSTANCE.clear();
        SkuTreeCacheKey.evictAll();
        BrandStoreSettingCacheKey.evictCache();
        ModifiedDateCacheUtils.BRAND_SKU_STATUS.clearCache();
    }

    /**
     * Returns false at once when no writable database is available for the context.
     */
    public static boolean updateSkuDatabase(@NonNull com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext taskContext) {
        SQLiteDatabase db = DatabaseAccess.getWritableDatabaseFor(taskContext);
        if (db == null) {
            return false;
        }

        boolean isQueryMetadataSuccess = (Boolean) MediaUtils.executeInTransaction(db, () -> runDatabaseUpdate(db));
        // The state check runs even when the update failed, but it only gates cache eviction; the
        // returned value reflects the update result alone.
        boolean isDbStateValid = SkuInfoQueries.isDatabaseStateValidTransactional(db);

        // Caches are dropped only when both the update and the state check succeed, so a failed
        // update keeps serving the previously cached data.
        if (isQueryMetadataSuccess && isDbStateValid) {
            SkuTreeCacheKey.evictAll();
            SkuStatusStore.INSTANCE.clear();
            ModifiedDateCacheUtils.BRAND_SKU_STATUS.clearCache();
            BrandStoreSettingCacheKey.evictCache();
            // The one-brand panels' tag rows read the catalog on the main thread: it is made here.
            skurequest.SkuRequestHelper.catalogCache.reload();
        }
        return isQueryMetadataSuccess;
    }

    /**
     * Runs one query per GUID and appends all results, so a SKU matched by two GUIDs appears
     * twice; an empty guidList yields an empty collection.
     */
    @NonNull
    public static Collection<SkuMetadata> loadSkuMetadata(Iterable<String> guidList, String locale, @NonNull com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext taskContext) {

        // One timestamp is taken before the loop so every GUID is queried against the same moment.
        long ts = System.currentTimeMillis();
        Collection<SkuMetadata> skuMetadata = new ArrayList<>();
        for (String guid : guidList) {
            skuMetadata.addAll(SkuDao.querySkus(DatabaseAccess.getReadableDatabaseFor(taskContext), guid, ts,
                    ExclusiveModeUnit.isExclusiveMode() || VideoConsultationUtility.isInVideoConsultation(), locale));
        }
        return skuMetadata;
    }

    /**
     * Returns the first status whose GUID equals guid, or null when none matches; TextUtils.equals
     * also treats two null GUIDs as equal.
     */
    @Nullable
    public static SkuStatus findStatusByGuid(final Iterable<SkuStatus> statuses, CharSequence guid) {
        for (SkuStatus s : statuses) {
            if (TextUtils.equals(s.getGuid(), guid)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Reads the array under "SKU_STATUS_ARRAY", the key saveSkuStatusPreference writes; a missing
     * key, a parse error or a null json all yield null instead of an exception.
     */
    @Nullable
    public static List<SkuStatus> parseSkuStatusArray(JSONObject json) {
        try {
            return YmkVersionResponse.parseStatuses(json.getJSONArray("SKU_STATUS_ARRAY"));
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Builds a request from type and locale and asks a provider keyed by status, guid and request
     * for the tree, so the cache key's refresh rule decides between the cached copy and a fresh
     * fetch.
     */
    public static SkuTreeResponse fetchSkuTree(YmkVersionResponse status, @NonNull String guid, @NonNull String type, @NonNull String locale) {
        return SkuTreeProvider.create(status, guid, new SkuTreeQuery.Request.Builder().setType(type).setLocale(locale).build()).get();
    }

    /**
     * Never returns null: when nothing is cached for this brand and locale, a newly constructed
     * empty response is returned instead.
     */
    @NonNull
    public static BrandStoreSettingResponse fetchBrandStoreSetting(@NonNull String brand, @NonNull String locale) {
        BrandStoreSettingCacheKey cacheProvider = new BrandStoreSettingCacheKey(brand, locale);
        BrandStoreSettingResponse brandSetting = cacheProvider.getCachedSetting();
        return (brandSetting == null) ? new BrandStoreSettingResponse() : brandSetting;
    }

    /**
     * True only when every given key is present in the stored SKU preferences; an empty collection
     * is contained trivially.
     */
    public static boolean checkPreferenceKeys(Collection<String> skuPreferenceKeys) {
        SkuPreferences skuPreferences = PreferenceHelper.getSkuPreferences();
        return skuPreferences.containsAll(skuPreferenceKeys);
    }

    /**
     * Treats the data as stale when either status array is unavailable, for example on first run
     * when nothing has been stored yet.
     */
    public static boolean isSkuStatusStale(YmkVersionResponse versionResponse, CharSequence guid) {
        List<SkuStatus> oldArray = parseSkuStatusArray(SkuStatusStore.INSTANCE.load());
        List<SkuStatus> newArray = versionResponse.getStatuses();
        if (oldArray == null || newArray == null) {
            return true;
        }

        // check SKU status, if doesn't exist or changed, then update needed.
        SkuStatus oldStatus = findStatusByGuid(oldArray, guid);
        SkuStatus newStatus = findStatusByGuid(newArray, guid);
        // && binds tighter than ||, so the timestamp test only counts in quick launch mode, where
        // it flags a response newer than the last recorded modified date.
        return isStatusChanged(oldStatus, newStatus)
                || QuickLaunchPreferenceHelper.Mode.isQuickLaunch() && versionResponse.getTimestamp() > ModifiedDateCacheUtils.BRAND_SKU_STATUS.getLastModifiedDate();
    }

    /**
     * Merges each fetched SKU into the database for requestParam.locale; the removed GUIDs are
     * copied into a new list so the caller's iterable is never modified.
     */
    public static void syncSkuMetadata(SkuTreeQuery.Request requestParam, Iterable<String> removedSkuGuids, Collection<SkuJsonPair> skuInfoResponse) {
        final SQLiteDatabase materialDb = DatabaseAccess.getReadableDatabaseFor(requestParam.taskContext);
        List<String> removedGuids = Lists.newArrayList(removedSkuGuids);
        for (SkuJsonPair skuInfoJsonPair : skuInfoResponse) {
            // Cancellation stops the loop, but the removals collected so far are still written
            // after it.
            if (SkuManager.isTaskCancelled(requestParam.taskId)) {
                break;
            }

            SkuMetadata newSkuMetadata = skuInfoJsonPair.getMetadata();
            SkuJsonPair oldSkuJsonPair = SkuDao.queryJsonPair(materialDb, newSkuMetadata.getGuid(), requestParam.locale);
            SkuMetadata oldSkuMetadata = (oldSkuJsonPair != null) ? oldSkuJsonPair.getMetadata() : null;

            // No stored row for this GUID and locale: insert it with the request's default status.
            if (oldSkuMetadata == null) {
                SkuDao.insert(materialDb, newSkuMetadata, requestParam.locale, skuInfoJsonPair.getJson(), requestParam.defaultStatus);
            } else if (oldSkuMetadata.getVersion() != newSkuMetadata.getVersion()) {
                String status = TextUtils.equals("DOWNLOAD", oldSkuMetadata.getStatus()) ? oldSkuMetadata.getStatus() : requestParam.defaultStatus;
                SkuDao.update(materialDb, newSkuMetadata, requestParam.locale, skuInfoJsonPair.getJson(), status);
                saveTemplateIfMissing(oldSkuMetadata, requestParam.locale, oldSkuJsonPair.getJson(), requestParam.taskContext);
                SkuDownloader.clearDownloaded(oldSkuMetadata, requestParam.locale, requestParam.taskContext);
            } else if (!oldSkuMetadata.isLocalized() && newSkuMetadata.isLocalized()) {
                String oldStatus = oldSkuMetadata.getStatus();
                String status = TextUtils.equals("DOWNLOAD", oldStatus) ? oldStatus : requestParam.defaultStatus;
                SkuDao.update(materialDb, newSkuMetadata, requestParam.locale, skuInfoJsonPair.getJson(), status);
            } else if (!TextUtils.equals("DOWNLOAD", oldSkuMetadata.getStatus()) && TextUtils.equals("DOWNLOAD", newSkuMetadata.getStatus())) {
                SkuDao.update(materialDb, newSkuMetadata, requestParam.locale, skuInfoJsonPair.getJson(), newSkuMetadata.getStatus());
            }

            // Removal is skipped in quick launch mode. GUIDs listed as removed, or flagged removed
            // by the server, are collected and then marked in one call after the loop.
            if (!QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
                if (removedGuids.contains(newSkuMetadata.getGuid())) {
                    newSkuMetadata.setRemoved(true);
                } else if (newSkuMetadata.isRemoved()) {
                    newSkuMetadata.setRemoved(true);
                    removedGuids.add(newSkuMetadata.getGuid());
                }
            }
        }

        if (!CollectionUtils.isEmpty(removedGuids) && !QuickLaunchPreferenceHelper.Mode.isQuickLaunch()) {
            SkuDao.markRemoved(materialDb, removedGuids);
        }
    }

    /**
     * Writes the template only when none exists for this GUID and locale, so an already saved
     * template is never overwritten.
     */
    public static void saveTemplateIfMissing(
            @NonNull SkuMetadata skuMetadata,
            @NonNull String locale,
            @NonNull JSONObject template,
            @NonNull com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext taskContext) {

        SQLiteDatabase db = DatabaseAccess.getReadableDatabaseFor(taskContext);

        if (SkuTemplateDao.getTemplate(
                db,
                skuMetadata.getGuid(),
                locale) == null) {
            SkuTemplateDao.saveTemplate(
                    DatabaseAccess.getWritableDatabaseFor(taskContext),
                    skuMetadata,
                    locale,
                    template);
        }
    }

    /**
     * Runs the whole merge in one transaction on the writable database, then records the current
     * template version once the transaction call returns.
     */
    public static void syncSkus(@NonNull Collection<SkuJsonPair> skuInfoResponse, @NonNull Iterable<String> removedSkuGuids, @NonNull final SkuTreeQuery.Request requestParam) {
        Preconditions2.checkNotNull(skuInfoResponse);
        MediaUtils.executeInTransactionVoid(
                DatabaseAccess.getWritableDatabaseFor(requestParam.taskContext),
                () -> SkuSyncUtils.syncSkuMetadata(requestParam, removedSkuGuids, skuInfoResponse));
        PreferenceHelper.setSkuTemplateVersion(TemplateUtils.SKU_TEMPLATE_VERSION);
    }

    /**
     * Wraps the status array under "SKU_STATUS_ARRAY" so parseSkuStatusArray can read it back; any
     * failure while building or saving is swallowed, and the caller gets no signal.
     */
    public static void saveSkuStatusPreference(@NonNull YmkVersionResponse skuVerResponseBody) {
        try {
            JSONObject json = new JSONObject().put("SKU_STATUS_ARRAY", skuVerResponseBody.getStatusArray());
            SkuStatusStore store = SkuStatusStore.INSTANCE;
            store.save(json);
            store.apply();
        } catch (Throwable ignore) {
        }
    }

    public static boolean needsRefresh(YmkVersionResponse status, CharSequence guid) {
        return isSkuStatusStale(status, guid);
    }

    /**
     * False when both are null; true when exactly one is null or their getStatus values differ by
     * !=. Example: old null and new present gives true, meaning the SKU is new.
     */
    public static boolean isStatusChanged(SkuStatus oldStatus, SkuStatus newStatus) {
        return (oldStatus != null || newStatus != null) && (oldStatus == null || newStatus == null || oldStatus.getStatus() != newStatus.getStatus());
    }

    /**
     * Converts cached strings into SkuTreeResponse objects with the shared JSON converter;
     * postProcess stores every response it receives before returning it unchanged.
     */
    public static class SkuTreeProvider extends CacheProviders.AbstractStringCacheHelper<SkuTreeResponse, SkuTreeResponse> {
        public SkuTreeProvider(@NonNull CacheKey cacheKey) {
            super(
                    JsonResponseBase.CONVERTER,
                    new TypeToken<SkuTreeResponse>() {},
                    cacheKey
            );
        }

        public static SkuTreeProvider create(YmkVersionResponse versionResponse,
                                             @NonNull String guid,
                                             @NonNull SkuTreeQuery.Request request) {
            return new SkuTreeProvider(
                    new SkuTreeCacheKey(versionResponse, guid, request)
            );
        }

        @Override
        public SkuTreeResponse postProcess(SkuTreeResponse response) {
            save(response);
            return response;
        }
    }

    public static Collection<Pair<String, String>> getSkuPairs(@NonNull String guid, @NonNull com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext taskContext) {
        return SkuDao.queryPairs(DatabaseAccess.getReadableDatabaseFor(taskContext), guid);
    }

    /**
     * Cache identity for one SKU tree; the optional version response is used only by the refresh
     * rule.
     */
    public static class SkuTreeCacheKey extends CacheKey {
        @Nullable
        public final YmkVersionResponse status;

        public final String guid;

        @NonNull
        public final SkuTreeQuery.Request request;

        public SkuTreeCacheKey(@Nullable YmkVersionResponse versionResponse,
                               @NonNull String guid,
                               @NonNull SkuTreeQuery.Request request) {
            this.status = versionResponse;
            this.guid = guid;
            this.request = request;
        }

        /**
         * Each GUID gets its own preference store, and the entry key comes from type and locale;
         * entries expire after one day or when the last-modified rule asks for a refresh.
         */
        @Override
        public CacheConfig buildConfig() {
            return new CacheConfig.CacheConfigBuilder(
                    createPrefs("com.torletro.youcammakeup.kernelctrl.sku.GetSkuTreeByTypeCacheProvider" + this.guid),
                    buildCacheKey(request.type, request.locale)
            )
                    .setTtl(1L, TimeUnit.DAYS)
                    .setLastModifiedRule(this::createLastModifiedCache)
                    .build();
        }

        public static PreferenceStore createPrefs(final String name) {
            return new PreferenceStore(DatabaseSharedPreferences.get(name));
        }

        /**
         * Clears the per-GUID store of every GUID SkuManager reports; the name must match the one
         * built in buildConfig or the stores are missed, and errors are logged, not rethrown.
         */
        public static void evictAllTreeCaches() {
            try {
                for (String guid : SkuManager.getAllSkuGuids()) {
                    createPrefs("com.torletro.youcammakeup.kernelctrl.sku.GetSkuTreeByTypeCacheProvider" + guid).clear();
                }
            } catch (Throwable e) {
                Logger2.error("GetSkuTreeByTypeCacheProvider", "evictAllCacheRightNow failed", e);
            }
        }

        /**
         * Null parts are skipped: type "lipstick" with locale null gives
         * "GetSkuTreeByTypeCacheProvider_lipstick", and with locale "en" gives
         * "GetSkuTreeByTypeCacheProvider_lipstick_en".
         */
        public static String buildCacheKey(String skuType, String locale) {
            return Joiner.on("_").skipNulls().join("GetSkuTreeByTypeCacheProvider", skuType, locale);
        }

        // The cached tree is refreshed when no version info is given or the SKU status changed.
        private CacheConfig.LastModifiedRule createLastModifiedCache(PreferenceStore prefs, final String key) {
            // The rule keeps its own entry in the same store under the cache key plus
            // "_last_modified"; onRefreshed does nothing.
            return new CacheConfig.LastModifiedRule(prefs, key + "_last_modified") {
                @Override
                public void onRefreshed() {
                }

                @Override
                public boolean needsRefresh() {
                    return getStatus() == null || SkuSyncUtils.needsRefresh(getStatus(), getGuid());
                }
            };
        }

        private YmkVersionResponse getStatus() {
            return status;
        }

        public String getGuid() {
            return guid;
        }

        public static void evictAll() {
            evictAllTreeCaches();
        }
    }

    /**
     * Same caching pattern as SkuTreeProvider, but the converter and type token are passed in;
     * create supplies the shared JSON converter.
     */
    public static class BrandStoreSettingProvider extends CacheProviders.AbstractStringCacheHelper<BrandStoreSettingResponse, BrandStoreSettingResponse> {

        public BrandStoreSettingProvider(@NonNull ResponseConverter converter, @NonNull TypeToken<BrandStoreSettingResponse> token, @NonNull CacheKey cacheKey) {
            super(converter, token, cacheKey);
        }

        public static BrandStoreSettingProvider create(@NonNull String brand, @NonNull String locale) {
            return new BrandStoreSettingProvider(
                    JsonResponseBase.CONVERTER,
                    new TypeToken<BrandStoreSettingResponse>() {},
                    new BrandStoreSettingCacheKey(brand, locale)
            );
        }

        @Override
        public BrandStoreSettingResponse postProcess(BrandStoreSettingResponse response) {
            save(response);
            return response;
        }
    }

    /**
     * All brand settings share one preference store, and entries are told apart by brand and
     * storeLocale.
     */
    public static class BrandStoreSettingCacheKey extends CacheKey {

        public final String brand;
        public final String storeLocale;

        public BrandStoreSettingCacheKey(@NonNull String brand, @NonNull String storeLocale) {
            this.brand = brand;
            this.storeLocale = storeLocale;
        }

        /**
         * Parses the string from getKey as JSON and returns null when that string is empty.
         */
        @Nullable
        public BrandStoreSettingResponse getCachedSetting() {
            String json = getKey();
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return (BrandStoreSettingResponse) ActivityVisibility.getInstance().fromJson(json);
        }

        public static CacheConfig createProvider(@NonNull String name, @NonNull String key) {
            return new CacheConfig.CacheConfigBuilder(new PreferenceStore(DatabaseSharedPreferences.get(name)), key).build();
        }

        @Override
        public void onStored(String json) {
            super.onStored(json);
        }

        /**
         * Example: brand "acme" with storeLocale "en" uses key
         * "GetBrandStoreSettingCacheProvider_acme_en"; no TTL or last-modified rule is configured
         * here.
         */
        @Override
        public CacheConfig buildConfig() {
            return createProvider(
                    "com.torletro.youcammakeup.kernelctrl.sku.GetBrandStoreSettingCacheProvider",
                    "GetBrandStoreSettingCacheProvider_" + brand + "_" + storeLocale
            );
        }

        /**
         * Errors while evicting are logged and swallowed, so callers such as clearAllCaches always
         * continue.
         */
        public static void evictBrandStoreSettingCache() {
            try {
                createProvider("com.torletro.youcammakeup.kernelctrl.sku.GetBrandStoreSettingCacheProvider", "")
                        .evict();
            } catch (Throwable e) {
                Logger2.error("GetBrandStoreSettingCacheProvider", "evictAllCacheRightNow failed", e);
            }
        }

        public static void evictCache() {
            evictBrandStoreSettingCache();
        }
    }

    /** The packages that are granted a privilege on each synced SKU: this app's own. */
    public static skuconfig.SkuPrivileges getPrivileges() {
        return new skuconfig.SkuPrivileges(java.util.Collections.singletonList(
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getPackageName()));
    }

    public static SkuPreferences getPreferences() {
        return PreferenceHelper.getSkuPreferences();
    }

    public static Boolean runDatabaseUpdate(SQLiteDatabase db) throws Exception {
        return SkuDao.updateDatabase(db);
    }

    public static void savePreferences(SkuPreferences skuPreferences) {
        PreferenceHelper.setSkuPreferences(skuPreferences);
    }

    /**
     * Records the response timestamp that isSkuStatusStale compares against in quick launch mode.
     */
    public static void setLastModified(@NonNull YmkVersionResponse response) {
        ModifiedDateCacheUtils.BRAND_SKU_STATUS.setLastModifiedDate(response.getTimestamp());
    }

    /**
     * True only when quick launch mode and consultation mode are both active.
     */
    public static boolean isQuickLaunchConsultation() {
        return QuickLaunchPreferenceHelper.Mode.isQuickLaunch() && ConsultationModeUnit.isConsultationMode();
    }
}
