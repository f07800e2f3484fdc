/*
 * The live show's server models, read from JSON with Gson: the static info of a live show and
 * the products (SKU and item guids) that it features.
 */
package ycl.livecore.model;

import java.util.List;

public class Live {

    /** A product featured in a live show: the SKU and its item. */
    public static class SkuItem {
        public String skuGUID;
        public String itemGUID;
    }

    /** The static info of a live show. */
    public static class GetStaticLiveInfoResponse {
        public List<SkuItem> skuItems;
    }
}
