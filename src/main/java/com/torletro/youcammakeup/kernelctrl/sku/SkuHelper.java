package com.torletro.youcammakeup.kernelctrl.sku;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.ModifiedDateCacheUtils;

import skustatus.SkuStatusStore;

/** What the SKU data does when the app's state around it changes. */
public final class SkuHelper {

    private SkuHelper() {
    }

    /**
     * The SKU statuses are per country: a new country drops those fetched for the old one and the
     * date they were fetched at, so that they are fetched again.
     */
    public static void onCountryChanged() {
        SkuStatusStore.INSTANCE.clear();
        ModifiedDateCacheUtils.BRAND_SKU_STATUS.clearCache();
    }

    /** Whether a SKU of the type (its feature type, as the SKU records give it) is a hair dye's. */
    public static boolean isHairDyeSku(String skuType) {
        return com.pf.ymk.model.SkuBeautyMode.FeatureType.of(skuType) == com.pf.ymk.model.SkuBeautyMode.FeatureType.HAIR_DYE;
    }
}
