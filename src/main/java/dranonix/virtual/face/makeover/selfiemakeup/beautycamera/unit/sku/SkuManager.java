package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import java.util.List;

/** Looks SKUs up in the lists that the palette strips hold. */
public final class SkuManager {
    private SkuManager() {
    }

    /** The index of the first SKU with this id in the list, or -1. */
    public static int indexOfSku(List<SkuUnit.SkuItem> skus, String skuId) {
        return SkuUnit.indexOfSku(skus, skuId);
    }
}
