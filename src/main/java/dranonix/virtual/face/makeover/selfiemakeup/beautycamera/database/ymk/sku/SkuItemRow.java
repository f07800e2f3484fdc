/*
 * One row of the SKU item table: one item of a SKU for one language, with its metadata entry and
 * the extra values SkuInfo keeps per item.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.sku;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import androidx.annotation.NonNull;

import com.torletro.youcammakeup.kernelctrl.sku.SkuInfo;

/**
 * Wraps one row's column values in a ContentValues keyed by column name. Rows to be written come
 * from the public constructor or toValues, and rows read back come from from(Cursor); every getter
 * reads its column by name.
 */
public final class SkuItemRow {
    static final String TABLE = "SkuItem";
    /**
     * The primary key is (skuGuid, itemGuid, language), so an item appears at most once per SKU
     * and language. SkuItemDao.replaceItems inserts one row per metadata entry with insertOrThrow,
     * and because those entries are keyed by item guid, one call does not insert the same key
     * twice.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "skuGuid TEXT NOT NULL, itemGuid TEXT NOT NULL, language TEXT NOT NULL, name TEXT, thumbnail TEXT, "
            + "description TEXT, size INTEGER, link TEXT, author TEXT, version TEXT, code TEXT, icon TEXT, color TEXT, "
            + "flag TEXT, status TEXT, level INTEGER, extra TEXT, itemOrder INTEGER, tag TEXT, "
            + "isDeleted INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (skuGuid, itemGuid, language))";

    /**
     * values() hands out this same object, so whatever a caller puts into it changes the row.
     */
    private final ContentValues values;

    private SkuItemRow(ContentValues values) {
        this.values = values;
    }

    /**
     * Starts from the metadata fields under the metadata's own language, then adds the SkuInfoItem
     * fields. The version toValues wrote is replaced: with info.version null and version "7" the
     * row stores "7", and otherwise it stores info.version.
     */
    public SkuItemRow(@NonNull SkuMetadata metadata, @NonNull SkuMetadata.SkuMetadataEntry entry, @NonNull SkuInfo.SkuInfoItem info, String version) {
        this(toValues(metadata, entry, metadata.getLanguage()));
        values.put("author", info.author);
        values.put("version", info.version != null ? info.version : version);
        values.put("code", info.code);
        values.put("icon", info.icon);
        values.put("color", info.color);
        values.put("flag", info.flag);
        values.put("status", info.status);
        values.put("level", info.level);
        values.put("extra", info.extra);
        values.put("itemOrder", info.order);
        values.put("tag", info.tag);
    }

    /**
     * Writes only the metadata fields, so author, code, icon, color, flag, status, level, extra,
     * itemOrder and tag stay NULL in rows inserted from these values. A null language is stored as
     * "" because the column is NOT NULL. The long version becomes text (12 becomes "12"), and
     * isDeleted follows metadata.isRemoved().
     */
    static ContentValues toValues(SkuMetadata metadata, SkuMetadata.SkuMetadataEntry entry, String language) {
        ContentValues v = new ContentValues();
        v.put("skuGuid", metadata.getGuid());
        v.put("itemGuid", entry.getGuid());
        v.put("language", language == null ? "" : language);
        v.put("name", entry.getName());
        v.put("thumbnail", entry.getThumbnail());
        v.put("description", entry.getDescription());
        v.put("size", entry.getSize());
        v.put("link", entry.getLink());
        v.put("version", String.valueOf(metadata.getVersion()));
        v.put("isDeleted", metadata.isRemoved() ? 1 : 0);
        return v;
    }

    /**
     * Copies the cursor's current row, so the caller must already have moved the cursor onto a
     * row; the column names become the keys.
     */
    static SkuItemRow from(Cursor cursor) {
        ContentValues v = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, v);
        return new SkuItemRow(v);
    }

    ContentValues values() {
        return values;
    }

    /**
     * A missing or NULL column reads as 0, so size, level and order come back as 0 for rows that
     * never had them.
     */
    private long getLong(String key) {
        Long value = values.getAsLong(key);
        return value == null ? 0 : value;
    }

    public String getSkuGuid() {
        return values.getAsString("skuGuid");
    }

    public String getGuid() {
        return values.getAsString("itemGuid");
    }

    public String getName() {
        return values.getAsString("name");
    }

    public String getThumbnail() {
        return values.getAsString("thumbnail");
    }

    public String getDescription() {
        return values.getAsString("description");
    }

    public long getSize() {
        return getLong("size");
    }

    public String getLink() {
        return values.getAsString("link");
    }

    public String getAuthor() {
        return values.getAsString("author");
    }

    public String getVersion() {
        return values.getAsString("version");
    }

    public String getCode() {
        return values.getAsString("code");
    }

    public String getIcon() {
        return values.getAsString("icon");
    }

    public String getColor() {
        return values.getAsString("color");
    }

    public String getFlag() {
        return values.getAsString("flag");
    }

    public String getStatus() {
        return values.getAsString("status");
    }

    /**
     * The stored long is cast to int, so values outside the int range are truncated.
     */
    public int getLevel() {
        return (int) getLong("level");
    }

    public String getExtra() {
        return values.getAsString("extra");
    }

    /**
     * Reads the itemOrder column, which only the SkuInfoItem constructor fills, from info.order.
     */
    public int getOrder() {
        return (int) getLong("itemOrder");
    }

    public String getTag() {
        return values.getAsString("tag");
    }
}
