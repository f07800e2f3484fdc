package pb;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku.SkuUnit;

/** One item of a SKU as the SKU repository hands it out: the feature unit's SkuItem. */
public class SkuItem extends SkuUnit.SkuItem {
    public SkuItem(@NonNull String skuGuid, @NonNull String itemGuid, @NonNull SkuUnit.BeautyInfo beautyInfo) {
        super(skuGuid, itemGuid, beautyInfo);
    }
}
