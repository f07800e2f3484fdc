/*
 * The server's versions of its content (the status answer), kept as its JSON object; the caches
 * compare them with the versions they hold to tell whether their data is stale. Its result holds
 * "versionInfo" {"treeVersion"}, "categoryStatus" {"version"} and "noticeStatus" {"version"};
 * a part that is missing reads as null.
 */
package app.network.response;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MKCategoryV2Status;

import java.io.IOException;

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
}
