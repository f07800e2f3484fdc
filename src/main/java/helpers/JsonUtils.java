package helpers;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * The JSON object that the text holds, or null when it holds none (empty or malformed text).
     */
    @Nullable
    public static JSONObject parseObject(@Nullable String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
