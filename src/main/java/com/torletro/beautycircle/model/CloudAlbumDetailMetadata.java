package com.torletro.beautycircle.model;

import android.text.TextUtils;

import com.perfectcorp.model.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a cloud-album file was made with: its look (a single look, a look of a makeup collection,
 * or an NFT look), filter, pack and background, and the products of the look.
 */
public class CloudAlbumDetailMetadata extends Model {

    public static final String LOOK_TYPE_NFT = "nft";

    public String lookGuid;
    public String lookType;
    public String filterGuid;
    public String makeupVer;
    public String CoGuid;
    public String CoVer;
    public List<String> premiumPatterns;
    public String packGuid;
    public String itemGuid;
    public String bgGuid;
    public String bgVer;
    public List<Product> products = new ArrayList<>();
    public List<Detail> details = new ArrayList<>();

    /** A product of the look, with its shop links. */
    public static class Product extends Model {
        public String skuId;
        public String skuItemGuid;
        public String productId;
        public String name;
        public String purchaseUrl;
        public String moreInfoUrl;
    }

    /** One line of the look's details, such as an effect and its colour. */
    public static class Detail extends Model {
        public String name;
        public String value;
    }

    public static boolean isNftLook(CloudAlbumDetailMetadata metadata) {
        return metadata != null && LOOK_TYPE_NFT.equalsIgnoreCase(metadata.lookType);
    }

    /** A look of its own, not one of a makeup collection. */
    public static boolean isSingleLook(CloudAlbumDetailMetadata metadata) {
        return metadata != null && TextUtils.isEmpty(metadata.CoGuid);
    }
}
