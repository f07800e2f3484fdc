package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.sku;

import skuset.SkuSetItem;

/**
 * One item of a hair-dye SKU set as the SKU manager hands it out (skuset.SkuSetItem is the one
 * kind): its guid and its ombre (range and line offset).
 */
public interface SkuItem {
    String getGuid();

    SkuSetItem.Details getOmbreInfo();
}
