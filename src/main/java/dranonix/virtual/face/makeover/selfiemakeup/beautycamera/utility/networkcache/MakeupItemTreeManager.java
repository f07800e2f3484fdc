/*
 * Holds the makeup tree of each display type (all items, the editor's, the live camera's) and the
 * version of each category in the newest tree stored.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import app.network.response.MakeupItemResponse;
import app.network.response.YmkVersionResponse;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MKCategoryV2Status;

import cachecore.JsonCacheProvider;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public enum MakeupItemTreeManager {
    INSTANCE;

    public enum DisplayMakeupType {
        All,
        Edit,
        Live;

        /** The cache that keeps the tree of this type. */
        public JsonCacheProvider getCacheProvider() {
            CacheProviders.JSONCacheProviders providers = CacheProviders.JSONCacheProviders.INSTANCE;
            switch (this) {
                case Edit:
                    return providers.editTree;
                case Live:
                    return providers.liveTree;
                default:
                    return providers.fullTree;
            }
        }
    }

    /** A category that the caller wants, with the version that it needs. */
    public static final class CategoryConfig {
        public final long id;
        public final long version;

        public CategoryConfig(long id, long version) {
            this.id = id;
            this.version = version;
        }
    }

    private final Map<DisplayMakeupType, MakeupItemResponse.TreeData> trees = new EnumMap<>(DisplayMakeupType.class);
    private final Map<Long, Long> categoryMap = new HashMap<>();
    /** Per type: the category-status version and the tree version of the status it was stored with. */
    private final Map<DisplayMakeupType, long[]> treeVersions = new EnumMap<>(DisplayMakeupType.class);

    /** Keeps the tree of the type and takes the category versions that it lists. */
    public synchronized void updateTree(DisplayMakeupType type, YmkVersionResponse status, MakeupItemResponse.TreeData tree) {
        trees.put(type, tree);
        MKCategoryV2Status categoryStatus = status != null ? status.getCategoryStatus() : null;
        YmkVersionResponse.VersionInfo versionInfo = status != null ? status.getVersionInfo() : null;
        treeVersions.put(type, new long[]{
                categoryStatus != null ? categoryStatus.getVersion() : Long.MAX_VALUE,
                versionInfo != null ? versionInfo.getTreeVersion() : Long.MAX_VALUE});
        JSONArray categories = tree.json.optJSONArray("categories");
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            if (category != null && category.has("id")) {
                categoryMap.put(category.optLong("id"), category.optLong("version"));
            }
        }
    }

    /** Whether a tree of the type is held that was stored with these versions. */
    public synchronized boolean isTreeUpToDate(DisplayMakeupType type, long categoryStatusVersion, long treeVersion) {
        long[] versions = treeVersions.get(type);
        return trees.containsKey(type) && versions != null
                && versions[0] == categoryStatusVersion && versions[1] == treeVersion;
    }

    /** Category id to version, of the trees stored so far. */
    public synchronized Map<Long, Long> getCategoryMap() {
        return new HashMap<>(categoryMap);
    }

    /** Forgets the trees held in memory; the caches keep theirs. */
    public synchronized void cleanCache() {
        trees.clear();
        treeVersions.clear();
        categoryMap.clear();
    }

    /** An item of a tree, by its id. */
    public static final class TreeItem {
        public final long id;

        public TreeItem(long id) {
            this.id = id;
        }
    }

    /** The category versions received so far: category id to version. */
    public synchronized Map<Long, Long> getReceivedVersions() {
        return getCategoryMap();
    }
}
