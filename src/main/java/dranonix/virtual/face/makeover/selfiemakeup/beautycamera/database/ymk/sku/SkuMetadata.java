/*
 * What the local database keeps about one SKU: its guid, names, vendor and source, the dates and
 * price it is offered at, the download status and version, the URLs of its template, image zip and
 * DFP zip, and one entry per item of the SKU keyed by item guid. Built from table rows through
 * SkuMetadataBuilder; the sync marks a SKU removed in place.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every field is fixed by the builder except removed, which setRemoved changes in place; the
 * entries map is copied and read-only.
 */
public final class SkuMetadata implements com.pf.ymk.model.YMKPrimitiveData.DataType {

    private final String guid;
    private final String name;
    private final String vendor;
    private final String source;
    private final String sourceType;
    private final String description;
    private final long startDate;
    private final long endDate;
    private final String status;
    private final String price;
    private final String currency;
    private final String imageUrl;
    private final String thumbnailUrl;
    private final String icon;
    /**
     * locale and language are kept apart: SkuRow stores language as part of its key and locale as
     * a plain column.
     */
    private final String locale;
    private final String language;
    private final String flag;
    private final String category;
    private final String country;
    private final int priority;
    /**
     * SkuRow stores this as an integer, while SkuItemRow.toValues stores it as text.
     */
    private final long version;
    private final boolean localized;
    private final String subType;
    private final String featureType;
    private final String supportMode;
    private final String seriesId;
    private final String customerId;
    private final String templateUrl;
    private final String imageZipUrl;
    private final String dfpZipUrl;
    /**
     * Keyed by item guid, in insertion order; SkuItemDao.replaceItems writes one item row per
     * value.
     */
    private final Map<String, SkuMetadataEntry> entries;
    private final ColorPickerInfo colorPickerInfo;
    /**
     * Not final: a change made through setRemoved after build is what SkuRow.toValues and
     * SkuItemRow.toValues then write to isDeleted.
     */
    private boolean removed;

    private SkuMetadata(SkuMetadataBuilder builder) {
        guid = builder.guid;
        name = builder.name;
        vendor = builder.vendor;
        source = builder.source;
        sourceType = builder.sourceType;
        description = builder.description;
        startDate = builder.startDate;
        endDate = builder.endDate;
        status = builder.status;
        price = builder.price;
        currency = builder.currency;
        imageUrl = builder.imageUrl;
        thumbnailUrl = builder.thumbnailUrl;
        icon = builder.icon;
        locale = builder.locale;
        language = builder.language;
        flag = builder.flag;
        category = builder.category;
        country = builder.country;
        priority = builder.priority;
        version = builder.version;
        localized = builder.localized;
        subType = builder.subType;
        featureType = builder.featureType;
        supportMode = builder.supportMode;
        seriesId = builder.seriesId;
        customerId = builder.customerId;
        templateUrl = builder.templateUrl;
        imageZipUrl = builder.imageZipUrl;
        dfpZipUrl = builder.dfpZipUrl;
        // Copies the builder's map into a new LinkedHashMap, which keeps its order and stays apart
        // from later builder changes. It is then wrapped read-only, so callers trying to modify
        // getEntries() get UnsupportedOperationException.
        entries = Collections.unmodifiableMap(new LinkedHashMap<>(builder.entries));
        removed = builder.removed;
        colorPickerInfo = builder.colorPickerInfo;
    }

    /**
     * Returns a builder with the guid already set; the other fields keep the builder's defaults
     * until they are set.
     */
    public static SkuMetadataBuilder builder(String guid) {
        return new SkuMetadataBuilder().setGuid(guid);
    }

    /**
     * Returns an entry builder whose guid cannot be changed later.
     */
    public static SkuMetadataEntry.Builder entry(String guid) {
        return new SkuMetadataEntry.Builder(guid);
    }

    /** Two metadata are the same SKU when their guids are equal; two nulls are the same too. */
    public static boolean isSame(@Nullable SkuMetadata a, @Nullable SkuMetadata b) {
        // When either one is null, the result is true only if both are null.
        if (a == null || b == null) {
            return a == b;
        }
        // TextUtils.equals also treats two null guids as equal, so two non-null metadata without a
        // guid count as the same SKU.
        return TextUtils.equals(a.guid, b.guid);
    }

    public String getGuid() {
        return guid;
    }

    /**
     * Returns the same value as getGuid.
     */
    public String getSkuGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same value as getName.
     */
    public String getSkuName() {
        return name;
    }

    public String getVendor() {
        return vendor;
    }

    public String getSource() {
        return source;
    }

    public String getSourceType() {
        return sourceType;
    }

    /** The kind of SKU: 1 for the feature's own (default) SKU, which names no product; 0 for a product. */
    public int getType() {
        // A null or empty guid gives 1 and any other gives 0: "" gives 1 and "abc" gives 0.
        return guid == null || guid.isEmpty() ? 1 : 0;
    }

    public String getDescription() {
        return description;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getLocale() {
        return locale;
    }

    public String getLanguage() {
        return language;
    }

    /** Whether the colour picker may change the SKU's colours, as its record says (getColorPickerInfo). */
    public boolean isColorPickerEnabled() {
        // Relies on colorPickerInfo being non-null, which the builder's NONE default gives when
        // setColorPickerInfo is never called.
        return colorPickerInfo.isEnabled();
    }

    /** What the SKU's record says of the colour picker; off for a SKU whose record names none. */
    @NonNull
    public ColorPickerInfo getColorPickerInfo() {
        return colorPickerInfo;
    }

    /** The colour picker part of a SKU's record (its "colorPickerInfo" object): whether the picker may change the SKU's colours. */
    public static final class ColorPickerInfo {
        /**
         * A shared disabled instance that stands for "the record has no colour picker object".
         */
        public static final ColorPickerInfo NONE = new ColorPickerInfo(false);

        private final boolean enabled;

        public ColorPickerInfo(boolean enabled) {
            this.enabled = enabled;
        }

        /** The info of the SKU record's (the server's JSON) "colorPickerInfo" object; NONE when it has none. */
        @NonNull
        public static ColorPickerInfo of(@Nullable org.json.JSONObject record) {
            // optJSONObject yields null when the key is absent or is not an object, and that case
            // becomes NONE.
            final org.json.JSONObject json = record == null ? null : record.optJSONObject("colorPickerInfo");
            // optBoolean gives false when "enabled" is absent, so {"colorPickerInfo":{}} yields a
            // new disabled instance rather than NONE.
            return json == null ? NONE : new ColorPickerInfo(json.optBoolean("enabled"));
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public String getFlag() {
        return flag;
    }

    public String getCategory() {
        return category;
    }

    public String getCountry() {
        return country;
    }

    public int getPriority() {
        return priority;
    }

    public long getVersion() {
        return version;
    }

    public boolean isLocalized() {
        return localized;
    }

    public String getSubType() {
        return subType;
    }

    /**
     * Returns the same value as getSubType.
     */
    public String getSubtype() {
        return subType;
    }

    /** The feature the SKU belongs to, as the tables store it. */
    public String getFeatureType() {
        return featureType;
    }

    /** The SKU's type: the feature it belongs to, as the tables store it (the same as getFeatureType). */
    public String getSkuType() {
        return featureType;
    }

    /** "1" photo editing only, "2" live camera only, "3" both. */
    public String getSupportMode() {
        return supportMode;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public String getImageZipUrl() {
        return imageZipUrl;
    }

    public String getDfpZipUrl() {
        return dfpZipUrl;
    }

    /** The items of the SKU by item guid, in the order they were added. */
    @NonNull
    public Map<String, SkuMetadataEntry> getEntries() {
        return entries;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /** The category of the SKU, by which its patterns are looked up. */
    public String getCategoryId() {
        // Returns the same value as getCategory.
        return category;
    }

    /** The skin tone the SKU's shades are for, as its record's sub type names it. */
    public String getTone() {
        // Returns the same value as getSubType.
        return subType;
    }

    /** One item of a SKU. */
    /** What a SKU's record tells of one of its items. */
    public interface Detail {
        String getName();
    }

    /**
     * Immutable; it is built only through Builder and carries the item fields that
     * SkuItemRow.toValues stores.
     */
    public static final class SkuMetadataEntry implements Detail {
        private final String guid;
        private final String name;
        private final String thumbnail;
        private final String description;
        private final long size;
        private final String link;

        private SkuMetadataEntry(Builder builder) {
            guid = builder.guid;
            name = builder.name;
            thumbnail = builder.thumbnail;
            description = builder.description;
            size = builder.size;
            link = builder.link;
        }

        public String getGuid() {
            return guid;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getDescription() {
            return description;
        }

        public long getSize() {
            return size;
        }

        public String getLink() {
            return link;
        }

        /** The item's shop page for the locale (its link, with the locale asked for); an empty Uri when it has no link. */
        public android.net.Uri getShoppingUri(String locale) {
            // A null or empty link gives Uri.EMPTY instead of parsing.
            if (link == null || link.isEmpty()) {
                return android.net.Uri.EMPTY;
            }
            // Appends a locale query parameter to whatever query the link already has: "shop/item"
            // with "en" becomes "shop/item?locale=en", and "shop/item?a=1" becomes
            // "shop/item?a=1&locale=en".
            return android.net.Uri.parse(link).buildUpon().appendQueryParameter("locale", locale).build();
        }

        /**
         * The guid is fixed when the builder is made; unset fields stay null, and size stays 0.
         */
        public static final class Builder {
            private final String guid;
            private String name;
            private String thumbnail;
            private String description;
            private long size;
            private String link;

            /**
             * Package-private, so outside code gets an entry builder through SkuMetadata.entry.
             */
            Builder(String guid) {
                this.guid = guid;
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setSize(long size) {
                this.size = size;
                return this;
            }

            public Builder setLink(String link) {
                this.link = link;
                return this;
            }

            public SkuMetadataEntry build() {
                return new SkuMetadataEntry(this);
            }
        }
    }

    /**
     * Every field starts at its Java default except subType (""), colorPickerInfo (NONE) and an
     * empty entries map.
     */
    public static final class SkuMetadataBuilder {
        private String guid;
        private String name;
        private String vendor;
        private String source;
        private String sourceType;
        private String description;
        private long startDate;
        private long endDate;
        private String status;
        private String price;
        private String currency;
        private String imageUrl;
        private String thumbnailUrl;
        private String icon;
        private String locale;
        private String language;
        private String flag;
        private String category;
        private String country;
        private int priority;
        private long version;
        private boolean localized;
        /** "" when the SKU names no sub type, as ItemSubType.NONE writes it. */
        private String subType = "";
        private String featureType;
        private String supportMode;
        private String seriesId;
        private String customerId;
        private String templateUrl;
        private String imageZipUrl;
        private String dfpZipUrl;
        private boolean removed;
        /**
         * This default keeps getColorPickerInfo non-null for metadata built without colour picker
         * info.
         */
        private ColorPickerInfo colorPickerInfo = ColorPickerInfo.NONE;
        /**
         * A LinkedHashMap, so entries keep the order they were added in, and a second put for the
         * same guid keeps the first one's position.
         */
        private final Map<String, SkuMetadataEntry> entries = new LinkedHashMap<>();

        /**
         * Package-private, so outside code starts from SkuMetadata.builder(guid).
         */
        SkuMetadataBuilder() {
        }

        public SkuMetadataBuilder setGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public SkuMetadataBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public SkuMetadataBuilder setVendor(String vendor) {
            this.vendor = vendor;
            return this;
        }

        public SkuMetadataBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public SkuMetadataBuilder setSourceType(String sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public SkuMetadataBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SkuMetadataBuilder setStartDate(long startDate) {
            this.startDate = startDate;
            return this;
        }

        public SkuMetadataBuilder setEndDate(long endDate) {
            this.endDate = endDate;
            return this;
        }

        public SkuMetadataBuilder setStatus(String status) {
            this.status = status;
            return this;
        }

        public SkuMetadataBuilder setPrice(String price) {
            this.price = price;
            return this;
        }

        public SkuMetadataBuilder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public SkuMetadataBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SkuMetadataBuilder setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public SkuMetadataBuilder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public SkuMetadataBuilder setLocale(String locale) {
            this.locale = locale;
            return this;
        }

        public SkuMetadataBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public SkuMetadataBuilder setFlag(String flag) {
            this.flag = flag;
            return this;
        }

        public SkuMetadataBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public SkuMetadataBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public SkuMetadataBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public SkuMetadataBuilder setVersion(long version) {
            this.version = version;
            return this;
        }

        public SkuMetadataBuilder setLocalized(boolean localized) {
            this.localized = localized;
            return this;
        }

        public SkuMetadataBuilder setSubType(String subType) {
            this.subType = subType;
            return this;
        }

        public SkuMetadataBuilder setFeatureType(String featureType) {
            this.featureType = featureType;
            return this;
        }

        public SkuMetadataBuilder setSupportMode(String supportMode) {
            this.supportMode = supportMode;
            return this;
        }

        public SkuMetadataBuilder setSeriesId(String seriesId) {
            this.seriesId = seriesId;
            return this;
        }

        public SkuMetadataBuilder setCustomerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        public SkuMetadataBuilder setTemplateUrl(String templateUrl) {
            this.templateUrl = templateUrl;
            return this;
        }

        public SkuMetadataBuilder setImageZipUrl(String imageZipUrl) {
            this.imageZipUrl = imageZipUrl;
            return this;
        }

        public SkuMetadataBuilder setDfpZipUrl(String dfpZipUrl) {
            this.dfpZipUrl = dfpZipUrl;
            return this;
        }

        public SkuMetadataBuilder setColorPickerInfo(@NonNull ColorPickerInfo colorPickerInfo) {
            this.colorPickerInfo = colorPickerInfo;
            return this;
        }

        public SkuMetadataBuilder setRemoved(boolean removed) {
            this.removed = removed;
            return this;
        }

        /** Replaces the entries; a repeated item guid keeps the later entry. */
        public SkuMetadataBuilder setEntries(Collection<SkuMetadataEntry> entries) {
            // Clearing first makes this a replacement rather than a merge. For guids a, b, a the
            // map ends as a then b, holding the second a's entry in the first a's position.
            this.entries.clear();
            for (SkuMetadataEntry entry : entries) {
                this.entries.put(entry.getGuid(), entry);
            }
            return this;
        }

        public SkuMetadata build() {
            // The constructor copies entries, so this builder can be changed and built again
            // without affecting metadata it already built.
            return new SkuMetadata(this);
        }
    }
}
