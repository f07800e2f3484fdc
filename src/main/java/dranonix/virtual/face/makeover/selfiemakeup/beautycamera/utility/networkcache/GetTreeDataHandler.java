/*
 * Decides whether the cached makeup item tree for one display type must be fetched again. It
 * builds a tree cache helper for its type and hands it to the JSON-cache base handler. It then
 * replaces the base cache policy with one that is expired when the tree is stale or when that
 * helper's own cache policy is already expired.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.preference.PreferenceHelper;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MKCategoryV2Status;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.TemplateUtils;

import app.network.response.MakeupItemResponse;
import app.network.response.YmkVersionResponse;
import cache.CachePolicy;

public class GetTreeDataHandler extends BoundedProviderHandler<MakeupItemResponse, MakeupItemResponse> {

    public final MakeupItemTreeManager.DisplayMakeupType displayType;

    public GetTreeDataHandler(MakeupItemTreeManager.DisplayMakeupType type) {
        super(new CacheProviders.MakeupTreeHelper(type));
        displayType = type;
    }

    /**
     * The tree is stale unless two things hold. The tree manager must report it current for both
     * the category-status version and the tree version from the cached version response. The
     * template version must also be no greater than the saved float preference.
     */
    public final boolean isTreeStale() {

        YmkVersionResponse ymkVersionResponse = CacheProviders.JSONCacheProviders.INSTANCE.statusHelper.get();
        MKCategoryV2Status status = ymkVersionResponse != null ? ymkVersionResponse.getCategoryStatus() : null;
        YmkVersionResponse.VersionInfo versionInfo = ymkVersionResponse != null ? ymkVersionResponse.getVersionInfo() : null;

        MakeupItemTreeManager manager = MakeupItemTreeManager.INSTANCE;
        float currentVersion = PreferenceHelper.getFloat("MAKEUP_TREE_VERSION", 0f);

        // When the cached version response, or either part of it, is missing, that version becomes
        // Long.MAX_VALUE before the up-to-date check.
        long makeupVersion = versionInfo != null ? versionInfo.getTreeVersion() : Long.MAX_VALUE;
        long makeupStatusVersion = status != null ? status.getVersion() : Long.MAX_VALUE;
        return !(manager.isTreeUpToDate(displayType, makeupStatusVersion, makeupVersion) && TemplateUtils.templateVersion <= currentVersion);
    }

    @Override
    public CachePolicy cachePolicy() {
        return new CachePolicy.Builder().setExpired(isTreeStale() || provider.getCache().getCachePolicy().expired).build();
    }

    @Override
    @NonNull
    public String toString() {return "[GetTreeDataHandler, key:" + displayType.name() + "]";}
}
