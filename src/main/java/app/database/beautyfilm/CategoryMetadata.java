package app.database.beautyfilm;

import org.json.JSONObject;

/** One beauty-film category as stored: the server's category with its id, version and JSON. */
public class CategoryMetadata extends category.CategoryMetadata {

    public CategoryMetadata(long id, long version, JSONObject json) {
        super(id, version, json, false);
    }

    public long getCategoryId() {
        return getId();
    }

    /** The category for a log line; a JSON indent of -1 or less leaves the JSON on one line. */
    public String toLogString(long indent) {
        String json;
        try {
            json = indent < 0 ? getJson().toString() : getJson().toString((int) indent);
        } catch (org.json.JSONException e) {
            json = String.valueOf(getJson());
        }
        return "id=" + getCategoryId() + ", version=" + getVersion() + ", json=" + json;
    }
}
