/*
 * Handles the app's status response through the shared status helper, whose cached copy the notice
 * handler also reads for its version check. After the bounded base handler processes a fresh
 * response, its version numbers are pushed into the new-badge state: per-category versions for
 * beauty tips and a single extra version. Finally the SKU and category status parts of the
 * processed result are applied.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.state.NewBadgeState;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MKCategoryV2Status;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.network.response.YmkVersionResponse;
import netcache.CachePolicy;

import category.CategoryStatus;
import badge.NewBadgeController;

public class StatusDataHandler extends BoundedProviderHandler<YmkVersionResponse, YmkVersionResponse> {

    public StatusDataHandler() {
        super(CacheProviders.JSONCacheProviders.INSTANCE.statusHelper);
    }

    @Override
    public CachePolicy getCachePolicy() {
        return super.getCachePolicy();
    }



    @Override
    public YmkVersionResponse fromResponse(YmkVersionResponse response) {
        // The base handler's result is what gets applied at the end, while the badge updates read
        // the raw response directly.
        YmkVersionResponse o = super.fromResponse(response);
        NewBadgeController newBadgeCtrl = NewBadgeController.getInstance();
        long serverBeautyCategoryVersion = response.getBeautyCategoryVersion();
        Map<Long, Long> mkNewItemMap = new HashMap<>();
        Collection<CategoryStatus> categoryStatuses = response.getCategoryStatuses();
        if(categoryStatuses != null) {
            for (CategoryStatus mkCategoryStatus : categoryStatuses) {
                long mkNewItemVersion = mkCategoryStatus.getVersion();
                // If two statuses share an id, the later one in iteration order wins.
                mkNewItemMap.put(mkCategoryStatus.getId(), mkNewItemVersion);
            }
        }
        newBadgeCtrl.getBadgeState().updateCategoryVersions(
                NewBadgeState.BadgeDataType.BeautyTip,
                serverBeautyCategoryVersion,
                "BeautyCategory",
                mkNewItemMap);

        long serverExtraVersion = response.getExtraVersion();
        newBadgeCtrl.getBadgeState().updateVersion(NewBadgeState.BadgeDataType.Extra, serverExtraVersion);
        badge.NewBadgeHelper.getInstance().notifyBadgeChanged();

        releaseStatus(o);
        return o;
    }


    public final void releaseStatus(YmkVersionResponse data) {
        // A null result, or a null part, skips the matching apply call; the SKU status is applied
        // before the category status.
        final MKCategoryV2Status V2Status = data != null ? data.getCategoryV2Status() : null;
        final YmkVersionResponse.SkuStatus skuStatus = data != null ? data.getSkuStatus() : null;

        if (skuStatus != null) {
            skuStatus.apply();
        }

        if (V2Status != null) {
            V2Status.apply();
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "[GetStatusDataHandler]";
    }
}
