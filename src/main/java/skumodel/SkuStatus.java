package skumodel;

import org.json.JSONObject;

/** One entry of the version response's SKU status array: a SKU guid and its status number. */
public final class SkuStatus {
    private final String guid;
    private final long status;

    public SkuStatus(String guid, long status) {
        this.guid = guid;
        this.status = status;
    }

    public static SkuStatus parse(JSONObject json) {
        return new SkuStatus(json.optString("guid", null), json.optLong("status"));
    }

    public String getGuid() {
        return guid;
    }

    public long getStatus() {
        return status;
    }
}
