/*
 * One makeup item as the server lists it: its guid (required), the time it last changed and its
 * expiry date ("yyyy-MM-dd", optional; a malformed date is a ParseException).
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeupItemMetadata {
    public final String guid;
    public final long lastModified;
    public final long expiredDate;
    public final JSONObject json;

    public MakeupItemMetadata(JSONObject json) throws JSONException, ParseException {
        this.json = json;
        guid = json.getString("guid");
        lastModified = json.optLong("lastModified");
        String expired = json.optString("expiredDate", "");
        expiredDate = expired.isEmpty() ? 0L : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expired).getTime();
    }

    public String getGuid() {
        return guid;
    }

    /** The item's id on the server; 0 when the metadata names none. */
    public long getId() {
        return json.optLong("id");
    }

    // The item's pictures.

    /** Stands for "no item": its guid is empty and it has no pictures. */
    public static final MakeupItemMetadata EMPTY = empty();

    private static MakeupItemMetadata empty() {
        try {
            return new MakeupItemMetadata(new JSONObject().put("guid", ""));
        } catch (JSONException | ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The address of the in-place image ("inplaceUrl"); "" when the item has none. */
    public String getInplaceUrl() {
        return json.optString("inplaceUrl", "");
    }

    /** The address of the thumbnail ("thumbnail"). */
    public java.net.URI getThumbnailUri() {
        return java.net.URI.create(json.optString("thumbnail", ""));
    }

    /** The address of the full image ("image"). */
    public java.net.URI getImageUri() {
        return java.net.URI.create(json.optString("image", ""));
    }

    /** Stands for "not stored": a lookup that finds no metadata answers this, compared by identity. */
    public static final MakeupItemMetadata UNKNOWN = empty();

    /** The title the catalogue shows ("title"); "" when it has none. */
    public String getTitle() {
        return json.optString("title", "");
    }

    /** The item's name ("name"); "" when it has none. */
    public String getName() {
        return json.optString("name", "");
    }

    /** The address of the item's file ("downloadurl"); "" when the item names none. */
    public String getDownloadUrl() {
        return json.optString("downloadurl", "");
    }
}
