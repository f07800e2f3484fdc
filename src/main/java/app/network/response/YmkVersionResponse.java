/*
 * The server's versions of its content (the status answer), kept as its JSON object; the caches
 * compare them with the versions they hold to tell whether their data is stale. Its result holds
 * "versionInfo" {"treeVersion"}, "categoryStatus" {"version"}, "noticeStatus" {"version"},
 * "beautyCategoryVersion", "extraVersion", "categoryStatuses" [{"id", "version"}] and
 * "skuStatuses" (an array); a part that is missing reads as null (a version as 0).
 */
package app.network.response;

import category.CategoryStatus;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MKCategoryV2Status;

import skustatus.SkuStatusStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YmkVersionResponse extends ApiResponse {
    public YmkVersionResponse(String response) throws IOException, JSONException {
        super(response);
    }

    public VersionInfo getVersionInfo() {
        JSONObject json = body == null ? null : body.optJSONObject("versionInfo");
        return json == null ? null : new VersionInfo(json.optLong("treeVersion"));
    }

    public MKCategoryV2Status getCategoryStatus() {
        JSONObject json = body == null ? null : body.optJSONObject("categoryStatus");
        return json == null ? null : new MKCategoryV2Status(json.optLong("version"));
    }

    public NoticeStatus getNoticeStatus() {
        JSONObject json = body == null ? null : body.optJSONObject("noticeStatus");
        return json == null ? null : new NoticeStatus(json.optLong("version"));
    }

    /** The category status under the name that the status handler uses. */
    public MKCategoryV2Status getCategoryV2Status() {
        return getCategoryStatus();
    }

    public long getBeautyCategoryVersion() {
        return body == null ? 0 : body.optLong("beautyCategoryVersion");
    }

    public long getExtraVersion() {
        return body == null ? 0 : body.optLong("extraVersion");
    }

    public List<CategoryStatus> getCategoryStatuses() {
        JSONArray array = body == null ? null : body.optJSONArray("categoryStatuses");
        if (array == null) {
            return null;
        }
        List<CategoryStatus> statuses = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject status = array.optJSONObject(i);
            if (status != null) {
                statuses.add(new CategoryStatus(status.optLong("id"), status.optLong("version")));
            }
        }
        return statuses;
    }

    public SkuStatus getSkuStatus() {
        JSONArray array = body == null ? null : body.optJSONArray("skuStatuses");
        return array == null ? null : new SkuStatus(array);
    }

    /** The SKU statuses of the answer; apply makes them the statuses in use. */
    public static final class SkuStatus {
        private final JSONArray statuses;

        public SkuStatus(JSONArray statuses) {
            this.statuses = statuses;
        }

        public void apply() {
            try {
                SkuStatusStore.INSTANCE.save(new JSONObject().put("SKU_STATUS_ARRAY", statuses));
                SkuStatusStore.INSTANCE.apply();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class VersionInfo {
        private final long treeVersion;

        public VersionInfo(long treeVersion) {
            this.treeVersion = treeVersion;
        }

        public long getTreeVersion() {
            return treeVersion;
        }
    }

    public static final class NoticeStatus {
        private final long version;

        public NoticeStatus(long version) {
            this.version = version;
        }

        public long getVersion() {
            return version;
        }
    }

    // The SKU status array.

    /** The SKU status array as sent; null when the response has none. */
    public JSONArray getStatusArray() {
        return body == null ? null : body.optJSONArray("skuStatuses");
    }

    /** The SKU statuses; null when the response has no array. */
    public List<skumodel.SkuStatus> getStatuses() {
        JSONArray array = getStatusArray();
        return array == null ? null : parseStatuses(array);
    }

    /** When the server made this response, in its milliseconds. */
    public long getTimestamp() {
        return body == null ? 0 : body.optLong("timestamp");
    }

    public static List<skumodel.SkuStatus> parseStatuses(JSONArray array) {
        List<skumodel.SkuStatus> statuses = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject status = array.optJSONObject(i);
            if (status != null) {
                statuses.add(skumodel.SkuStatus.parse(status));
            }
        }
        return statuses;
    }
}
