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
}
