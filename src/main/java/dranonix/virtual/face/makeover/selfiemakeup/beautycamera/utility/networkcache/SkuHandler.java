/*
 * Caches the SKU response for one brand and locale. It uses a store-setting provider built from
 * those two values and the store policy from ProviderBackedHandler.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.networkcache;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.sku.SkuSyncUtils;

import response.BrandStoreSettingResponse;

public final class SkuHandler extends ProviderBackedHandler<BrandStoreSettingResponse, BrandStoreSettingResponse> {
    public SkuHandler(@NonNull String brandId, @NonNull String locale) {
        super(SkuSyncUtils.BrandStoreSettingProvider.create(brandId, locale));
    }
}
