package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.lookcategory;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The look categories and their looks, as last loaded. */
public final class LookCategoryUnit {
    private static final String PREFERENCE_NAME = "LookCategoryUnit";

    /** The loaded categories, by category id. */
    private static final Map<String, Object> categoryCache = new ConcurrentHashMap<>();
    /** The loaded looks, by look id. */
    private static final Map<String, Object> lookCache = new ConcurrentHashMap<>();

    private LookCategoryUnit() {
    }

    public static void clearCategoryCache() {
        categoryCache.clear();
    }

    public static void clearLookCache() {
        lookCache.clear();
    }

    /** Reads the categories again: the loaded ones are forgotten and the NFT looks are asked for again. */
    public static xt.a_2 refreshCategories() {
        return xt.a_2.z(LookCategoryUnit::clearCategoryCache).e(syncNft());
    }

    /** As refreshCategories, and the loaded looks are read again too (so their downloaded packages are looked at again). */
    public static xt.a_2 refreshCategoriesCheckingPackage() {
        return xt.a_2.z(() -> {
            clearCategoryCache();
            clearLookCache();
        }).e(syncNft());
    }

    /** Forgets the loaded categories and looks and what is stored of them between runs. */
    public static void clearCache() {
        clearCategoryCache();
        clearLookCache();
        Globals.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** Which looks a look tree holds. */
    public enum LookTreeType {
        ALL("all");

        /** The type's name in the call. */
        public final String value;

        LookTreeType(String value) {
            this.value = value;
        }
    }

    // The looks of the live camera's look pages, and its NFT looks.

    /** Which looks a look page lists: the stored looks, or the NFT looks. */
    public enum CategoryType {
        LOOKS,
        NFT
    }

    /** Where a listed look comes from: a stored look (LOOK), or the store's look tree (TREE, with its metadata). */
    public enum LookType {
        LOOK,
        TREE
    }

    /** A category of looks: its id and name. */
    public static final class LookCategory {
        public final String id;
        public final String name;

        public LookCategory(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /** The category's id (as a look's binding asks for it). */
        public String getCategoryId() {
            return id;
        }
    }

    /** A look that a page lists: its guid, where it comes from, and the tree's metadata of it (null for a stored look). */
    public static final class LookCategoryItem {
        public final String id;
        public final LookType type;
        @androidx.annotation.Nullable
        public final dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata metadata;

        public LookCategoryItem(String id, LookType type,
                @androidx.annotation.Nullable dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata metadata) {
            this.id = id;
            this.type = type;
            this.metadata = metadata;
        }

        /** Same as id. */
        public String getGuid() {
            return id;
        }
    }

    /** The NFT looks as the content server last listed them, by guid. */
    private static final Map<String, LookCategoryItem> nftLooks = new java.util.LinkedHashMap<>();

    /**
     * The looks the pages of the modes list: the stored looks (every stored look serves every
     * mode), then the NFT looks; read on the query threads. Each is kept for findLookCategoryItem.
     */
    public static io.reactivex.Single<java.util.List<LookCategoryItem>> getLooks(java.util.List<?> modes) {
        return io.reactivex.Single.fromCallable(() -> {
            final java.util.List<LookCategoryItem> items = new java.util.ArrayList<>();
            final android.database.sqlite.SQLiteDatabase db = app.ui.DatabaseAccess.getReadableDatabase2();
            if (db != null) {
                for (String guid : database.LookDao.queryGuids(db)) {
                    items.add(new LookCategoryItem(guid, LookType.LOOK, null));
                }
            }
            synchronized (nftLooks) {
                items.addAll(nftLooks.values());
            }
            for (LookCategoryItem item : items) {
                lookCache.put(item.id, item);
            }
            return items;
        }).subscribeOn(app.ui.DatabaseAccess.queryScheduler);
    }

    /** A look that getLooks listed; null for one it did not. */
    @androidx.annotation.Nullable
    public static LookCategoryItem findLookCategoryItem(String lookId) {
        final Object item = lookCache.get(lookId);
        return item instanceof LookCategoryItem ? (LookCategoryItem) item : null;
    }

    /** The look tree's metadata of the look; null for a stored look. */
    @androidx.annotation.Nullable
    public static dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata toMetadata(LookCategoryItem item) {
        return item.metadata;
    }

    /** The NFT looks that the last syncNft found; read on the query threads. */
    public static io.reactivex.Single<java.util.List<LookCategoryItem>> loadNftLooks(java.util.List<?> modes) {
        return io.reactivex.Single.fromCallable(() -> {
            synchronized (nftLooks) {
                return (java.util.List<LookCategoryItem>) new java.util.ArrayList<>(nftLooks.values());
            }
        }).subscribeOn(app.ui.DatabaseAccess.queryScheduler);
    }

    /** Whether the last syncNft found any NFT look. */
    public static boolean hasNftLooks() {
        synchronized (nftLooks) {
            return !nftLooks.isEmpty();
        }
    }

    /** Whether the guid is one of the NFT looks that the last syncNft found. */
    public static boolean isNftLook(String guid) {
        synchronized (nftLooks) {
            return nftLooks.containsKey(guid);
        }
    }

    /**
     * Asks the content server for the NFT looks: its result holds "looks", each with "guid" and the
     * look tree's metadata, and "owned" when the user owns the look. Runs on the query threads.
     */
    public static xt.a_2 syncNft() {
        return xt.a_2.A(() -> {
            final com.pf.common.utility.HttpRequest request =
                    new com.pf.common.utility.HttpRequest(com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.getNftLooksUrl());
            com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.addCommonParams(request);
            final app.network.response.ApiResponse response = new app.network.response.ApiResponse(request.send());
            if (response.status != com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.ResponseStatus.OK) {
                throw new java.io.IOException("nft looks: status " + response.status);
            }
            final org.json.JSONArray looks = response.body.getJSONArray("looks");
            final Map<String, LookCategoryItem> items = new java.util.LinkedHashMap<>();
            final java.util.Set<String> owned = new java.util.HashSet<>();
            for (int i = 0; i < looks.length(); i++) {
                final org.json.JSONObject look = looks.getJSONObject(i);
                final String guid = look.optString("guid");
                if (!guid.isEmpty()) {
                    items.put(guid, new LookCategoryItem(guid, LookType.TREE,
                            new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata(look)));
                    if (look.optBoolean("owned")) {
                        owned.add(guid);
                    }
                }
            }
            synchronized (nftLooks) {
                nftLooks.clear();
                nftLooks.putAll(items);
            }
            dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.NftUtils.Companion.setOwned(owned);
            return true;
        }).R(app.ui.DatabaseAccess.queryScheduler);
    }

    /**
     * Downloads the content server's looks that are not stored yet into the device's look store (as
     * downloaded looks, TemplateUtils.LOOK_CONVERTER): those of the tree of all looks, less the NFT
     * looks (asked for first, syncNft), which are tried on and not owned. Runs on the I/O threads.
     */
    public static xt.a_2 downloadLooks() {
        return syncNft().e(xt.a_2.A(() -> {
            final android.database.sqlite.SQLiteDatabase db = app.ui.DatabaseAccess.getReadableDatabase2();
            final java.util.List<String> stored = db == null ? new java.util.ArrayList<>() : database.LookDao.queryGuids(db);
            final responses.LookTreeResponse tree = new dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache.Factory
                    .GetLookTreeBuilder(LookTreeType.ALL).build().blockingGet();
            final java.util.List<String> guids = new java.util.ArrayList<>();
            for (responses.LookTreeResponse.LookTreeItem item : ((responses.LookTreeResponse.LookTreeNode) tree.nodes.get(0)).children) {
                if (!stored.contains(item.guid) && !isNftLook(item.guid)) {
                    guids.add(item.guid);
                }
            }
            if (!guids.isEmpty()) {
                com.torletro.youcammakeup.kernelctrl.networktaskmanager.utilities.LookDownloader.Request.forGuids(guids)
                        .setConverter(dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils.LOOK_CONVERTER)
                        .build().execute().toSource(true).blockingGet();
            }
            return true;
        }).R(io.reactivex.schedulers.Schedulers.io()));
    }

    /** Reads the stored looks into the look list (as getLooks) on this thread, so a page finds them at once. */
    public static void preload() {
        getLooks(java.util.Collections.emptyList()).blockingGet();
    }
}
