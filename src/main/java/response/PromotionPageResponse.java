/*
 * The server's promotion pages: its "results" array holds one object per page, named by its
 * "id". A Result is the pages that a caller asked for, from the answer or from the cache.
 */
package response;

import app.network.response.ApiResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionPageResponse extends ApiResponse {
    private final Map<String, Page> pages = new HashMap<>();

    public PromotionPageResponse(String response) throws IOException, JSONException {
        super(response);
        JSONArray results = body == null ? null : body.optJSONArray("results");
        if (results != null) {
            for (int i = 0; i < results.length(); i++) {
                JSONObject json = results.getJSONObject(i);
                pages.put(json.optString("id"), new Page(json));
            }
        }
    }

    /** The page of the id, or null when the answer has none. */
    public Page getPage(String id) {
        return pages.get(id);
    }

    public static class Page {
        public final JSONObject json;

        public Page(JSONObject json) {
            if (json == null) {
                throw new IllegalArgumentException("No page");
            }
            this.json = json;
        }
    }

    public static final class Result {
        private final Map<String, Page> pages;

        private Result(Map<String, Page> pages) {
            this.pages = Collections.unmodifiableMap(new HashMap<>(pages));
        }

        public static Result fromCache(Map<String, Page> pages) {
            return new Result(pages);
        }

        public static Result fromResponse(PromotionPageResponse response) {
            return new Result(response.pages);
        }

        public Page getPage(String id) {
            return pages.get(id);
        }
    }
}
