/*
 * One makeup category as the server describes it: its id, its version and the rest of its JSON;
 * changed tells that a newer version replaced the one stored before.
 */
package category;

import org.json.JSONObject;

public class CategoryMetadata {
    private final long id;
    private final long version;
    private final JSONObject json;
    private boolean changed;

    public CategoryMetadata(JSONObject json) {
        this(json.optLong("id"), json.optLong("version"), json, false);
    }

    public CategoryMetadata(long id, long version, JSONObject json, boolean changed) {
        this.id = id;
        this.version = version;
        this.json = json;
        this.changed = changed;
    }

    public long getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public JSONObject getJson() {
        return json;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
