/*
 * One row of the SKU table: the SKU's metadata fields for one language, its feature, the modes it
 * supports, whether it is deleted, and the JSON texts of its item header, details and whole record.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.pf.ymk.model.ItemSubType;
import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;

/**
 * Wraps one row's column values in a ContentValues keyed by column name. Rows to be written come
 * from SkuInfo or toValues, and rows read back come from from(Cursor). toMetadata turns a row and
 * its item rows back into SkuMetadata.
 */
public final class SkuRow {
    static final String TABLE = "Sku";
    /**
     * The primary key is (skuGuid, language). The metadata's source goes into sourceVendor and its
     * subType into featureSubtype. header, details and json hold JSON text.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "skuGuid TEXT NOT NULL, language TEXT NOT NULL, name TEXT, vendor TEXT, sourceVendor TEXT, "
            + "sourceType TEXT, description TEXT, startDate INTEGER, endDate INTEGER, status TEXT, price TEXT, "
            + "currency TEXT, imageUrl TEXT, thumbnailUrl TEXT, icon TEXT, locale TEXT, flag TEXT, category TEXT, "
            + "country TEXT, priority INTEGER, version INTEGER, featureType TEXT, featureSubtype TEXT, "
            + "supportMode TEXT, localized INTEGER, isDeleted INTEGER NOT NULL DEFAULT 0, header TEXT, details TEXT, "
            + "json TEXT, PRIMARY KEY (skuGuid, language))";

    /**
     * values() hands out this same object, so whatever a caller puts into it changes the row.
     */
    private final ContentValues values;

    SkuRow(@NonNull ContentValues values) {
        this.values = values;
    }

    /** The row of a SKU as SkuInfo holds it, for the language of its metadata. */
    public SkuRow(@NonNull SkuInfo skuInfo) {
        // Passes null for json, so rows made here have a NULL json column, and getTemplateUrl and
        // getColorPickerInfo then give "" and NONE. header and details are added after the
        // metadata fields.
        this(toValues(skuInfo.getMetadata(), skuInfo.getMetadata().getLanguage(), null, skuInfo.getMetadata().getStatus()));
        values.put("header", skuInfo.getItems().parent.json);
        values.put("details", skuInfo.getDetails().json);
    }

    /**
     * The status comes from the caller rather than from m, so a row may hold a different status
     * than its metadata. A null language is stored as "" for the NOT NULL key column.
     */
    static ContentValues toValues(SkuMetadata m, String language, String json, String status) {
        ContentValues v = new ContentValues();
        v.put("skuGuid", m.getGuid());
        v.put("language", language == null ? "" : language);
        v.put("name", m.getName());
        v.put("vendor", m.getVendor());
        v.put("sourceVendor", m.getSource());
        v.put("sourceType", m.getSourceType());
        v.put("description", m.getDescription());
        v.put("startDate", m.getStartDate());
        v.put("endDate", m.getEndDate());
        v.put("status", status);
        v.put("price", m.getPrice());
        v.put("currency", m.getCurrency());
        v.put("imageUrl", m.getImageUrl());
        v.put("thumbnailUrl", m.getThumbnailUrl());
        v.put("icon", m.getIcon());
        v.put("locale", m.getLocale());
        v.put("flag", m.getFlag());
        v.put("category", m.getCategory());
        v.put("country", m.getCountry());
        v.put("priority", m.getPriority());
        v.put("version", m.getVersion());
        v.put("featureType", m.getFeatureType());
        v.put("featureSubtype", m.getSubType());
        v.put("supportMode", m.getSupportMode());
        v.put("localized", m.isLocalized() ? 1 : 0);
        v.put("isDeleted", m.isRemoved() ? 1 : 0);
        v.put("json", json);
        return v;
    }

    /**
     * Copies the cursor's current row, so the caller must already have moved the cursor onto a
     * row.
     */
    static SkuRow from(Cursor cursor) {
        ContentValues v = new ContentValues();
        android.database.DatabaseUtils.cursorRowToContentValues(cursor, v);
        return new SkuRow(v);
    }

    ContentValues values() {
        return values;
    }

    /**
     * A missing or NULL column reads as 0.
     */
    private long getLong(String key) {
        Long value = values.getAsLong(key);
        return value == null ? 0 : value;
    }

    public String getSkuGuid() {
        return values.getAsString("skuGuid");
    }

    public String getGuid() {
        return getSkuGuid();
    }

    public String getName() {
        return values.getAsString("name");
    }

    public String getVendor() {
        return values.getAsString("vendor");
    }

    public String getSourceType() {
        return values.getAsString("sourceType");
    }

    public String getDescription() {
        return values.getAsString("description");
    }

    public long getStartDate() {
        return getLong("startDate");
    }

    public long getEndDate() {
        return getLong("endDate");
    }

    public String getStatus() {
        return values.getAsString("status");
    }

    public String getPrice() {
        return values.getAsString("price");
    }

    public String getCurrency() {
        return values.getAsString("currency");
    }

    public String getImageUrl() {
        return values.getAsString("imageUrl");
    }

    public String getThumbnailUrl() {
        return values.getAsString("thumbnailUrl");
    }

    public String getIcon() {
        return values.getAsString("icon");
    }

    public String getLocale() {
        return values.getAsString("locale");
    }

    public String getLanguage() {
        return values.getAsString("language");
    }

    public String getFlag() {
        return values.getAsString("flag");
    }

    public String getCategory() {
        return values.getAsString("category");
    }

    public String getCountry() {
        return values.getAsString("country");
    }

    public int getPriority() {
        return (int) getLong("priority");
    }

    public String getFeatureType() {
        return values.getAsString("featureType");
    }

    public String getSubType() {
        return values.getAsString("featureSubtype");
    }

    public String getSupportMode() {
        return values.getAsString("supportMode");
    }

    /** The stored version, as the text that SkuInfo carries. */
    public String getVersion() {
        // The stored integer becomes text: 5 gives "5", and a missing value gives "0".
        return String.valueOf(getLong("version"));
    }

    public boolean isDeleted() {
        // Any non-zero value counts as deleted.
        return getLong("isDeleted") != 0;
    }

    public String getJson() {
        return values.getAsString("json");
    }

    @NonNull
    public SkuInfo.SkuInfoDetails getDetails() {
        String json = values.getAsString("details");
        // A null or empty column gives the shared EMPTY details instead of parsing.
        return json == null || json.isEmpty() ? SkuInfo.SkuInfoDetails.EMPTY : new SkuInfo.SkuInfoDetails(json);
    }

    @NonNull
    public SkuInfo.SkuInfoParent getHeader() {
        String json = values.getAsString("header");
        // A null or empty column gives the shared EMPTY header instead of parsing.
        return json == null || json.isEmpty() ? SkuInfo.SkuInfoParent.EMPTY : new SkuInfo.SkuInfoParent(json);
    }

    /** True when no type is given or the row's feature subtype is one of the given types'. */
    public boolean matchesTypes(ItemSubType... types) {
        // With no types to filter by, every row matches.
        if (types == null || types.length == 0) {
            return true;
        }
        String subtype = values.getAsString("featureSubtype");
        for (ItemSubType type : types) {
            // A NULL subtype is compared as "", so a type whose feature subtypes include ""
            // matches rows that have no subtype.
            if (type.getFeatureSubtypes().contains(subtype == null ? "" : subtype)) {
                return true;
            }
        }
        return false;
    }

    /** The field of the stored JSON record (the SKU as the server sent it); "" when it has none. */
    private String getJsonString(String name) {
        try {
            // Parses the whole JSON text on each call. optString gives "" for an absent field, and
            // malformed JSON also gives "" through the catch.
            return getJson() == null ? "" : new org.json.JSONObject(getJson()).optString(name);
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /** The address of the template the SKU is made from; empty for a SKU of its own files. */
    public String getTemplateUrl() {
        // Read from the stored JSON record rather than a column, so rows without json give "".
        return getJsonString("templateUrl");
    }

    /** The colour picker info of the stored JSON record (the SKU as the server sent it); NONE when it has none. */
    public SkuMetadata.ColorPickerInfo getColorPickerInfo() {
        try {
            // Malformed JSON falls back to NONE, as does a record without a colorPickerInfo
            // object.
            return SkuMetadata.ColorPickerInfo.of(getJson() == null ? null : new org.json.JSONObject(getJson()));
        } catch (org.json.JSONException e) {
            return SkuMetadata.ColorPickerInfo.NONE;
        }
    }

    /** The metadata of this row with its item entries; version, flags, feature fields, template address and colour picker info included. */
    SkuMetadata toMetadata(Iterable<SkuItemRow> items) {
        // The version is read with getLong because getVersion returns text, and source comes from
        // the sourceVendor column. The template address and colour picker info come from the
        // stored JSON. imageZipUrl, dfpZipUrl, seriesId and customerId are not set here, so the
        // metadata has them null.
        SkuMetadata.SkuMetadataBuilder builder = SkuMetadata.builder(getSkuGuid())
                .setName(getName())
                .setVendor(getVendor())
                .setSource(values.getAsString("sourceVendor"))
                .setSourceType(getSourceType())
                .setDescription(getDescription())
                .setStartDate(getStartDate())
                .setEndDate(getEndDate())
                .setStatus(getStatus())
                .setPrice(getPrice())
                .setCurrency(getCurrency())
                .setImageUrl(getImageUrl())
                .setThumbnailUrl(getThumbnailUrl())
                .setIcon(getIcon())
                .setLocale(getLocale())
                .setLanguage(getLanguage())
                .setFlag(getFlag())
                .setCategory(getCategory())
                .setCountry(getCountry())
                .setPriority(getPriority())
                .setVersion(getLong("version"))
                .setFeatureType(values.getAsString("featureType"))
                .setSubType(values.getAsString("featureSubtype"))
                .setSupportMode(values.getAsString("supportMode"))
                .setLocalized(getLong("localized") != 0)
                .setRemoved(isDeleted())
                .setTemplateUrl(getTemplateUrl())
                .setColorPickerInfo(getColorPickerInfo());
        // Entries follow the iteration order of items, and setEntries keeps the later one when two
        // items share a guid.
        java.util.List<SkuMetadata.SkuMetadataEntry> entries = new java.util.ArrayList<>();
        for (SkuItemRow item : items) {
            entries.add(SkuMetadata.entry(item.getGuid()).setName(item.getName()).setThumbnail(item.getThumbnail())
                    .setDescription(item.getDescription()).setSize(item.getSize()).setLink(item.getLink()).build());
        }
        return builder.setEntries(entries).build();
    }
}
