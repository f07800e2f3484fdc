package com.torletro.youcammakeup.kernelctrl.sku;

import com.pf.ymk.model.BeautyMode;

/** The SKUs of the makeup features. */
public final class SkuManager {
    /** The feature whose SKUs are face-paint patterns. */
    public static final BeautyMode facePaintType = BeautyMode.FACE_ART;

    // The one manager, its downloads and their files.

    private static final SkuManager INSTANCE = new SkuManager();

    /** Where SKU lookups and the SKU choices of the live panels run: the database's query threads. */
    public static final io.reactivex.Scheduler SCHEDULER = app.ui.DatabaseAccess.SCHEDULER;

    /** The one metadata of the entries the user made (DIY); they are told apart by this instance. */
    public static final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata DIY_METADATA =
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata.builder("DIY").build();

    private final com.pf.common.network.NetworkTaskManager downloads = new com.pf.common.network.NetworkTaskManager();

    public static SkuManager getInstance() {
        return INSTANCE;
    }

    /** Cancels every SKU download that has not ended. */
    public void cancelAllDownloads() {
        downloads.cancelAll();
    }

    /** Drops what the manager holds: its downloads and their files. */
    public void clearAll() {
        cancelAllDownloads();
        clearDownloadCache();
    }

    /** Deletes the downloaded SKU files. */
    public static void clearDownloadCache() {
        org.apache.commons.io.FileUtils.deleteQuietly(new java.io.File(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext().getFilesDir(), "sku"));
    }

    private SkuManager() {
    }

    private static final java.util.Set<Long> cancelledTasks = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Stops the SKU task of this id at its next check. */
    public static void cancelTask(long taskId) {
        cancelledTasks.add(taskId);
    }

    public static boolean isTaskCancelled(long taskId) {
        return cancelledTasks.contains(taskId);
    }

    /** Every SKU guid in the local SKU table, deleted ones included. */
    public static java.util.Collection<String> getAllSkuGuids() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao.queryAllGuids(app.ui.DatabaseAccess.getReadableDatabase2());
    }

    /** The SKUs that the palette lists show: those still offered (not removed from the store). */
    public static final com.google.common.base.Predicate<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit.SkuItem> DEFAULT_FILTER =
            sku -> sku.getMetadata() == null || !sku.getMetadata().isRemoved();


    /** No SKU: what a lookup of a SKU that the tables do not hold gives. */
    public static final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata EMPTY_SKU =
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata.builder("").build();

    /** The SKU of the lip-art items (the app's own downloads, no brand's): told apart by this instance. */
    public static final SkuInfo LIP_ART_SKU = new SkuInfo(EMPTY_SKU, SkuInfo.SkuInfoItems.EMPTY, SkuInfo.SkuInfoDetails.EMPTY, "");

    /** The feature's own products (no brand's): the same as EMPTY_SKU. */
    public static final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata DEFAULT_SKU = EMPTY_SKU;
    /** Where the feature's own palettes and patterns come from: the app's built-in data. */
    public static final com.pf.ymk.model.YMKPrimitiveData.SourceType DEFAULT_SOURCE = com.pf.ymk.model.YMKPrimitiveData.SourceType.DEFAULT;

    /** Whether the SKU is the feature's own (no product chosen): no SKU or one without a guid. */
    public static boolean isDefaultSku(@androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata) {
        return metadata == null || metadata.getGuid() == null || metadata.getGuid().isEmpty();
    }

    public static boolean isDefaultSku(@androidx.annotation.Nullable SkuInfo skuInfo) {
        return skuInfo == null || isDefaultSku(skuInfo.getMetadata());
    }

    /** The SKU of the guid as the SKU tables hold it (in the app's language); EMPTY_SKU when they hold none. */
    @androidx.annotation.WorkerThread
    public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata findSku(String skuGuid, boolean includeDeleted) {
        java.util.Optional<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuRow> row =
                dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao.queryRow(
                        app.ui.DatabaseAccess.getReadableDatabase2(), skuGuid, includeDeleted,
                        com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage());
        if (!row.isPresent()) {
            return EMPTY_SKU;
        }
        return SkuInfoQueries.getSkuInfo(app.ui.DatabaseAccess.getReadableDatabase2(), skuGuid,
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage(), includeDeleted).getMetadata();
    }

    /**
     * The SKU of the guid as findSku reads it (EMPTY_SKU when the tables hold none), read on an
     * I/O thread; a failed read is given as a failed result rather than an error.
     */
    public io.reactivex.Observable<result.Result<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata>> getSku(String skuGuid) {
        return io.reactivex.Observable.fromCallable(() -> {
            try {
                return result.Result.success(findSku(skuGuid, false));
            } catch (RuntimeException e) {
                return result.Result.<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata>failure(e);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /** A template SKU: one made from a template (its metadata names a template), not from its own files. */
    public static boolean isTemplateSku(SkuInfo skuInfo) {
        String templateUrl = skuInfo.getMetadata().getTemplateUrl();
        return templateUrl != null && !templateUrl.isEmpty();
    }

    /**
     * Whether the stored SKU of the guid is a template SKU (its row names a template); a guid the
     * tables hold none of (an empty one) is not. Reads the SKU's row alone, so a camera panel asks
     * it as it is made.
     */
    public static boolean isTemplateSku(String skuGuid) {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuDao.queryRow(
                app.ui.DatabaseAccess.getReadableDatabase2(), skuGuid, true,
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage())
                .map(row -> !android.text.TextUtils.isEmpty(row.getTemplateUrl())).orElse(false);
    }

    /** The stored SKUs that the query gives, with their items. */
    @androidx.annotation.WorkerThread
    public java.util.Collection<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata> querySkus(app.sku.SkuQuery query) {
        final java.util.List<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata> skus = new java.util.ArrayList<>();
        for (SkuInfo info : SkuInfoQueries.loadSkuInfoList(app.ui.DatabaseAccess.getReadableDatabase2(), query,
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage())) {
            if (query.allows(info.getGuid())) {
                skus.add(info.getMetadata());
            }
        }
        return skus;
    }

    /** The vendors of the stored SKUs that the query gives. */
    @androidx.annotation.WorkerThread
    public java.util.Set<String> getSkuVendors(app.sku.SkuQuery query) {
        return vendorsOf(query, false);
    }

    /** The vendors of the stored SKUs that the query gives and that are ready to use (their items are stored). */
    @androidx.annotation.WorkerThread
    public java.util.Set<String> getReadySkuVendors(app.sku.SkuQuery query) {
        return vendorsOf(query, true);
    }

    private java.util.Set<String> vendorsOf(app.sku.SkuQuery query, boolean readyOnly) {
        final java.util.Set<String> vendors = new java.util.LinkedHashSet<>();
        for (SkuInfo info : SkuInfoQueries.loadSkuInfoList(app.ui.DatabaseAccess.getReadableDatabase2(), query,
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage())) {
            if (query.allows(info.getGuid()) && (!readyOnly || isReady(info))) {
                vendors.add(info.getVendor());
            }
        }
        return vendors;
    }

    /** The stored SKUs of the feature type and item subtypes (any, when none are given) that are ready to use. */
    @androidx.annotation.WorkerThread
    public java.util.List<SkuInfo> getReadySkus(String featureType, com.pf.ymk.model.ItemSubType... itemSubTypes) {
        final app.sku.SkuQuery query = new app.sku.SkuQuery.Builder().featureType(featureType)
                .itemSubTypes(java.util.Arrays.asList(itemSubTypes)).build();
        final java.util.List<SkuInfo> ready = new java.util.ArrayList<>();
        for (SkuInfo info : SkuInfoQueries.loadSkuInfoList(app.ui.DatabaseAccess.getReadableDatabase2(), query,
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage())) {
            if (isReady(info)) {
                ready.add(info);
            }
        }
        return ready;
    }

    private static boolean isReady(SkuInfo info) {
        return !info.isDeleted() && !info.getItems().items.isEmpty();
    }

    /** Which SKUs a lookup sees: the live ones, or the deleted ones too. */
    public enum QueryType {
        ACTIVE,
        INCLUDE_DELETED
    }

    /** The stored SKU that holds the item (or is) productId; a guid the tables do not hold is the error. */
    @androidx.annotation.WorkerThread
    public SkuInfo getSkuInfo(String productId, QueryType queryType) {
        final android.database.sqlite.SQLiteDatabase db = app.ui.DatabaseAccess.getReadableDatabase2();
        final String language = com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage();
        final String skuGuid = dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuItemDao.queryItemGuid(db, productId, language);
        return SkuInfoQueries.getSkuInfo(db, skuGuid != null ? skuGuid : productId, language, queryType == QueryType.INCLUDE_DELETED);
    }

    /** The live SKU of the product when it is of the SKU type (any type when the type is empty); the empty SKU otherwise. */
    public SkuInfo getSkuInfo(String productId, @androidx.annotation.Nullable String skuType) {
        final SkuInfo info = getSkuInfo(productId, QueryType.ACTIVE);
        if (skuType == null || skuType.isEmpty() || skuType.equals(info.getMetadata().getSkuType())) {
            return info;
        }
        return new SkuInfo(EMPTY_SKU, SkuInfo.SkuInfoItems.EMPTY, SkuInfo.SkuInfoDetails.EMPTY, "");
    }

    /** The SKU type of the products that the app's own shop sells. */
    public static final String SHOP_TYPE = "shop";

    // The start-up's SKU updates, privileges and the consultation's brand.

    private static final String PREFS = "sku_manager";
    private static final MetadataCache METADATA_CACHE = new MetadataCache();
    @androidx.annotation.Nullable
    private volatile skuconfig.ConsultationSkuConfig consultationConfig;

    private static android.content.SharedPreferences prefs() {
        return dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals.getAppContext()
                .getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
    }

    /** The SKUs' metadata as the SKU tables hold it. */
    public static MetadataCache getMetadataCache() {
        return METADATA_CACHE;
    }

    /** Looks SKUs up in the SKU tables by guid, for one SKU type. */
    public static final class MetadataCache {
        /** The SKU of the guid when it is of the type (any type when the type is empty); EMPTY_SKU otherwise. */
        @androidx.annotation.WorkerThread
        public dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata getMetadata(String skuGuid, @androidx.annotation.Nullable String skuType) {
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata = getInstance().findSku(skuGuid, false);
            if (skuType == null || skuType.isEmpty() || skuType.equals(metadata.getSkuType())) {
                return metadata;
            }
            return EMPTY_SKU;
        }
    }

    /** Grants the package a privilege on the SKU (kept on the device, by the SKU's guid). */
    public void addPrivilege(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata, String packageName) {
        java.util.Set<String> packages = new java.util.HashSet<>(prefs().getStringSet("privilege_" + metadata.getSkuGuid(), java.util.Collections.emptySet()));
        packages.add(packageName);
        prefs().edit().putStringSet("privilege_" + metadata.getSkuGuid(), packages).apply();
    }

    /** The brand whose SKUs the consultation downloads. */
    public void setConsultationConfig(@androidx.annotation.Nullable skuconfig.ConsultationSkuConfig config) {
        consultationConfig = config;
    }

    /** The consultation's SKU settings; null outside a consultation. */
    @androidx.annotation.Nullable
    public skuconfig.ConsultationSkuConfig getConsultationConfig() {
        return consultationConfig;
    }

    /**
     * Whether the SKU has a newer version than the one downloaded on this device (a removed SKU is
     * not updated).
     */
    public static boolean isReadyToUpdate(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext context,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkOptions.Config option) {
        return !metadata.isRemoved() && metadata.getVersion() > prefs().getLong("version_" + metadata.getSkuGuid(), 0L);
    }

    /**
     * Fetches the SKUs of the guids that the tables hold (others are left out): each one with a
     * newer version out is downloaded again first. A HIGH priority fetch runs on the io threads at
     * once; others wait their turn on one background thread.
     */
    public FetchTask fetchSkus(java.util.List<String> skuGuids, SkuQuery query) {
        return new FetchTask(new java.util.ArrayList<>(skuGuids), query);
    }

    /** A SKU fetch, run when its source is subscribed to. */
    public final class FetchTask {
        private final java.util.List<String> skuGuids;
        private final SkuQuery query;

        FetchTask(java.util.List<String> skuGuids, SkuQuery query) {
            this.skuGuids = skuGuids;
            this.query = query;
        }

        public io.reactivex.Single<java.util.List<skudata.SkuFetchResult<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata>>> toSource() {
            return io.reactivex.Single.fromCallable(this::fetch)
                    .subscribeOn(query.priority == com.pf.common.network.NetworkTaskManager.TaskPriority.HIGH
                            ? io.reactivex.schedulers.Schedulers.io() : io.reactivex.schedulers.Schedulers.single());
        }

        @androidx.annotation.WorkerThread
        private java.util.List<skudata.SkuFetchResult<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata>> fetch() {
            final java.util.List<skudata.SkuFetchResult<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata>> results = new java.util.ArrayList<>();
            for (String skuGuid : skuGuids) {
                // the stored record with its version and files' address (findSku's metadata holds neither, so no SKU was updated)
                for (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata : dranonix.virtual.face.makeover.selfiemakeup
                        .beautycamera.database.ymk.sku.SkuDao.querySkus(app.ui.DatabaseAccess.getReadableDatabase2(), skuGuid, 0L, true,
                                com.torletro.youcammakeup.kernelctrl.networktaskmanager.Value.getLanguage())) {
                    final boolean updated = isReadyToUpdate(metadata, commonutil.RequestContext.get(), null);
                    if (updated) {
                        updateSkus(java.util.Collections.singletonList(metadata), commonutil.RequestContext.get(), null);
                    }
                    results.add(new skudata.SkuFetchResult<>(metadata, updated));
                }
            }
            return results;
        }
    }

    /** Downloads the SKUs' files again (template, images, engine data), one after another, and records their versions. */
    @androidx.annotation.WorkerThread
    public void updateSkus(java.util.List<dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata> skus,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.TaskContexts.TaskContext context,
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkOptions.Config option) {
        for (dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata metadata : skus) {
            new app.sku.SkuTaskRunner(metadata, metadata.getSkuGuid(),
                    new com.torletro.youcammakeup.kernelctrl.networktaskmanager.NetworkTaskManager.TaskType(context.getDataDomain())).runTasks();
            prefs().edit().putLong("version_" + metadata.getSkuGuid(), metadata.getVersion()).apply();
        }
    }

    // Hair-dye SKU sets.

    /**
     * A hair-dye SKU set as the live hair panel shows it: the set, its items (the ombre tabs), the
     * chosen item and the hair modes it colours with (each with its palette).
     */
    public static final class SkuSetInfo {
        /** No set. */
        public static final SkuSetInfo EMPTY = new SkuSetInfo(new skuset.SkuSet("", "", "", "", "", "",
                new skuset.SkuSet.Info("", "", "")), java.util.Collections.<skuset.SkuSetItem>emptyList(),
                java.util.Collections.<skuset.HairMode>emptyList(), "");

        private final skuset.SkuSet skuSet;
        private volatile java.util.List<skuset.SkuSetItem> items;
        private final java.util.List<skuset.HairMode> modes;
        private final String selectedItemGuid;

        public SkuSetInfo(skuset.SkuSet skuSet, java.util.List<skuset.SkuSetItem> items,
                          java.util.List<skuset.HairMode> modes, String selectedItemGuid) {
            this.skuSet = skuSet;
            this.items = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(items));
            this.modes = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(modes));
            this.selectedItemGuid = selectedItemGuid;
        }

        public skuset.SkuSet getSkuSet() {
            return skuSet;
        }

        public java.util.List<skuset.SkuSetItem> getItems() {
            return items;
        }

        /** The set's items from now on. */
        public void setItems(java.util.List<skuset.SkuSetItem> items) {
            this.items = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(items));
        }

        /** The chosen item (the user's edited one when there is one); null when none of the items is chosen. */
        @androidx.annotation.Nullable
        public skuset.SkuSetItem getSelectedItem() {
            final skuset.SkuSetItem edited = hairdye.SkuSetRepository.getInstance().getItem(skuSet.getGuid());
            if (edited != null && edited.getGuid().equals(selectedItemGuid)) {
                return edited;
            }
            for (skuset.SkuSetItem item : items) {
                if (item.getGuid().equals(selectedItemGuid)) {
                    return item;
                }
            }
            return null;
        }

        /** The hair modes the set colours with. */
        public io.reactivex.Single<java.util.List<skuset.HairMode>> getModes() {
            return io.reactivex.Single.just(modes);
        }

        /** The guids of the palettes the item is coloured with, in the order of its colour references; none without an item. */
        public static java.util.List<String> getPaletteGuids(@androidx.annotation.Nullable skuset.SkuSetItem item) {
            final java.util.List<String> guids = new java.util.ArrayList<>();
            for (skuset.SkuSetItem.ColorReference reference : getColorReferences(item)) {
                guids.add(reference.paletteGuid);
            }
            return guids;
        }

        static java.util.List<skuset.SkuSetItem.ColorReference> getColorReferences(@androidx.annotation.Nullable skuset.SkuSetItem item) {
            if (item == null || item.getDetails().colorReferences == null) {
                return java.util.Collections.emptyList();
            }
            final java.util.List<skuset.SkuSetItem.ColorReference> references = app.network.response.JsonResponseBase.GSON.fromJson(
                    item.getDetails().colorReferences,
                    new com.google.gson.reflect.TypeToken<java.util.List<skuset.SkuSetItem.ColorReference>>() {
                    }.getType());
            return references == null ? java.util.Collections.<skuset.SkuSetItem.ColorReference>emptyList() : references;
        }
    }

    /**
     * The colours the item lays: for each colour reference, its palette's colour at the index given,
     * with the reference's shine and hair shine; none without an item. A palette the database does
     * not hold, or an index it lacks, gives no colour.
     */
    @androidx.annotation.WorkerThread
    public static java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> getColors(@androidx.annotation.Nullable skuset.SkuSetItem item) {
        final java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> colors = new java.util.ArrayList<>();
        for (skuset.SkuSetItem.ColorReference reference : SkuSetInfo.getColorReferences(item)) {
            final com.pf.ymk.model.YMKPrimitiveData.Palette palette =
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.getPalette(reference.paletteGuid);
            if (palette == null) {
                continue;
            }
            final java.util.List<com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet> paletteColors =
                    dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter.getPaletteColors(palette);
            if (reference.paletteColorIndex < 0 || reference.paletteColorIndex >= paletteColors.size()) {
                continue;
            }
            final com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet color =
                    new com.pf.ymk.model.YMKPrimitiveData.EyebrowDataSet(paletteColors.get(reference.paletteColorIndex));
            color.setShineIntensity(reference.shineIntensity);
            color.setHairShineIntensity(reference.hairShineIntensity);
            colors.add(color);
        }
        return colors;
    }

    /** The stored SKU record of the set; the empty SKU when none is stored. */
    @androidx.annotation.WorkerThread
    public static dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata getSkuMetadata(SkuSetInfo skuSetInfo) {
        return skuSetInfo == SkuSetInfo.EMPTY ? EMPTY_SKU : getInstance().findSku(skuSetInfo.getSkuSet().getGuid(), false);
    }
}
