/*
 * The content server's answer to the start-up init call, kept as its JSON object.
 */
package app.network.response;

import java.io.IOException;

import org.json.JSONException;

public class InitResponse extends ApiResponse {
    public InitResponse(String response) throws IOException, JSONException {
        super(response);
    }

    /** The upgrade that the answer offers (its "upgradeInfo"); null when it offers none. */
    public UpgradeInfo getUpgradeInfo() {
        org.json.JSONObject info = body == null ? null : body.optJSONObject("upgradeInfo");
        return info == null ? null : new UpgradeInfo(info);
    }

    /** An upgrade of the app that the server offers: the prompt's texts and whether it is forced. */
    public static class UpgradeInfo {
        public final String version;
        public final String title;
        public final String message;
        public final String buttonText;
        public final boolean forced;

        public UpgradeInfo(org.json.JSONObject json) {
            version = json.optString("version", "");
            title = json.optString("title", "");
            message = json.optString("message", "");
            buttonText = json.optString("buttonText", "");
            forced = json.optBoolean("forced", false);
        }

        /** An offer names the version it upgrades to. */
        public boolean isValid() {
            return !version.isEmpty();
        }
    }
}
