/*
 * A product (SKU) as the local database holds it: its metadata, the extra values of each of its
 * items by item guid, its details and the version it was stored at. Also the picture that a
 * product's action button shows, known by name.
 */
package com.torletro.youcammakeup.kernelctrl.sku;

import androidx.annotation.NonNull;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku.SkuMetadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SkuInfo {

    /** The picture of a product's action button; NONE when the product names none. */
    public static final class ButtonImage {
        public static final ButtonImage NONE = new ButtonImage("");

        public final String name;

        public ButtonImage(@NonNull String name) {
            this.name = name;
        }
    }

    private final SkuMetadata metadata;
    private final SkuInfoItems items;
    private final SkuInfoDetails details;
    private final String version;

    public SkuInfo(@NonNull SkuMetadata metadata, @NonNull SkuInfoItems items, @NonNull SkuInfoDetails details, String version) {
        this.metadata = metadata;
        this.items = items;
        this.details = details;
        this.version = version;
    }

    public SkuMetadata getMetadata() {
        return metadata;
    }

    public SkuMetadata getSkuMetadata() {
        return metadata;
    }

    public String getGuid() {
        return metadata.getGuid();
    }

    public String getVersion() {
        return version;
    }

    public SkuInfoDetails getDetails() {
        return details;
    }

    public SkuInfoItems getItems() {
        return items;
    }

    /** A SKU the server removed stays in the tables, marked deleted. */
    public boolean isDeleted() {
        return metadata.isRemoved();
    }

    /** The extra values of one item; an empty item when the SKU has none for that guid. */
    @NonNull
    public SkuInfoItem getItem(String itemGuid) {
        SkuInfoItem item = items.items.get(itemGuid);
        return item != null ? item : new SkuInfoItem();
    }

    /** The values of one item of a SKU beyond its metadata entry. */
    public static final class SkuInfoItem {
        public String author;
        public String version;
        public String code;
        public String icon;
        public String color;
        public String flag;
        public String status;
        public int level;
        public String extra;
        public int order;
        public String tag;
    }

    /** The header of a SKU's item list (its JSON text) and its items by guid. */
    public static final class SkuInfoItems {
        public static final SkuInfoItems EMPTY = new SkuInfoItems(SkuInfoParent.EMPTY, Collections.<String, SkuInfoItem>emptyMap());

        public final SkuInfoParent parent;
        public final Map<String, SkuInfoItem> items;

        public SkuInfoItems(@NonNull SkuInfoParent parent, @NonNull Map<String, SkuInfoItem> items) {
            this.parent = parent;
            this.items = Collections.unmodifiableMap(new HashMap<>(items));
        }
    }

    /** The header of a SKU's items, as the JSON text the tables keep. */
    public static final class SkuInfoParent {
        public static final SkuInfoParent EMPTY = new SkuInfoParent("");

        public final String json;

        public SkuInfoParent(@NonNull String json) {
            this.json = json;
        }
    }

    /** The details of a SKU, as the JSON text the tables keep. */
    public static final class SkuInfoDetails {
        public static final SkuInfoDetails EMPTY = new SkuInfoDetails("");

        public final String json;

        public SkuInfoDetails(@NonNull String json) {
            this.json = json;
        }
    }

    /** The name of the SKU (its own guid) or of one of its items; "" when there is none. */
    @NonNull
    /** The brand (vendor) of the SKU; "" when it names none. */
    public String getVendor() {
        return nonNull(metadata.getVendor());
    }

    public String getName(String guid) {
        if (getGuid().equals(guid)) {
            return nonNull(metadata.getName());
        }
        final SkuMetadata.SkuMetadataEntry entry = metadata.getEntries().get(guid);
        return entry == null ? "" : nonNull(entry.getName());
    }

    /** The description of the SKU (its own guid) or of one of its items; "" when there is none. */
    @NonNull
    public String getDescription(String guid) {
        if (getGuid().equals(guid)) {
            return nonNull(metadata.getDescription());
        }
        final SkuMetadata.SkuMetadataEntry entry = metadata.getEntries().get(guid);
        return entry == null ? "" : nonNull(entry.getDescription());
    }

    /** The label of an item: its tag; "" when it has none. */
    @NonNull
    public String getLabel(String guid) {
        return nonNull(getItem(guid).tag);
    }

    /** The name the product is sold under: the SKU's name for any of its guids. */
    @NonNull
    public String getSkuName(String guid) {
        return nonNull(metadata.getSkuName());
    }

    /** The name shown for an item: its own name, "" when the guid is not one of its items. */
    @NonNull
    public String getDisplayName(String guid) {
        final SkuMetadata.SkuMetadataEntry entry = metadata.getEntries().get(guid);
        return entry == null ? "" : nonNull(entry.getName());
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }


    /** The SKU's type: the feature it belongs to. */
    public String getType() {
        return metadata.getSkuType();
    }

    /** The SKU's image. */
    public String getImageUrl() {
        return metadata.getImageUrl();
    }

    /** The SKU itself: its metadata. */
    public SkuMetadata getSku() {
        return metadata;
    }

    /** What the product button of the SKU does: opens the product's shop (SHOPPING), or nothing (UNDEFINED). */
    public enum ButtonAction {
        UNDEFINED,
        SHOPPING
    }

    /** SHOPPING when one of the SKU's items links to a shop page, else UNDEFINED. */
    public ButtonAction getButtonAction() {
        for (SkuMetadata.SkuMetadataEntry entry : metadata.getEntries().values()) {
            if (entry.getLink() != null && !entry.getLink().isEmpty()) {
                return ButtonAction.SHOPPING;
            }
        }
        return ButtonAction.UNDEFINED;
    }

    /** The entry of one of the SKU's items; null when the guid is not one of them. */
    public SkuMetadata.SkuMetadataEntry getItemInfo(String itemGuid) {
        return metadata.getEntries().get(itemGuid);
    }
}
