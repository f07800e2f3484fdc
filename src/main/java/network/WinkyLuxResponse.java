package network;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The content server's answer about the partner free-sample promotion: whether it runs, the
 * products (SKU guids) it offers as free samples and the page that tells how to get one.
 */
public final class WinkyLuxResponse {
    private WinkyLuxResponse() {
    }

    public static final class Result {
        public final boolean enabled;
        public final List<String> skuGuids;
        public final String instructionUrl;

        public Result(boolean enabled, List<String> skuGuids, String instructionUrl) {
            this.enabled = enabled;
            this.skuGuids = Collections.unmodifiableList(new ArrayList<>(skuGuids));
            this.instructionUrl = instructionUrl;
        }

        /** From the answer's result: {"enabled": bool, "skuGuids": [guid, ...], "instructionUrl": url}. */
        public static Result parse(@NonNull JSONObject result) {
            List<String> guids = new ArrayList<>();
            JSONArray array = result.optJSONArray("skuGuids");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String guid = array.optString(i, "");
                    if (!guid.isEmpty()) {
                        guids.add(guid);
                    }
                }
            }
            return new Result(result.optBoolean("enabled", false), guids, result.optString("instructionUrl", ""));
        }
    }
}
