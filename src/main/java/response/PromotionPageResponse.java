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

        /** The page of the id, read as an item; null when there is none. */
        public Item getItem(String id) {
            Page page = pages.get(id);
            return page == null ? null : new Item(page.json);
        }
    }

    /** A page as the consultation loads it: its id, its address and the address of its files. */
    public static class Item extends Page {
        public final String id;
        /** The page's address; empty when the page names none. */
        public final java.net.URI url;
        /** The address of the page's files; "" when the page is shown from its address only. */
        public final String downloadUrl;

        public Item(JSONObject json) {
            super(json);
            id = json.optString("id");
            url = java.net.URI.create(json.optString("url", ""));
            downloadUrl = json.optString("downloadUrl", "");
        }
    }
}
