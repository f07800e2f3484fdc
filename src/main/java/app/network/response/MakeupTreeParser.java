/*
 * Maps a makeup tree's category names to MakeupCategory values, from a live response body through
 * toCategoryMap or from stored text through parseCache. Both routes go through categoriesOf, so
 * both apply the same skipping and ordering rules.
 */
package app.network.response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content server's makeup tree: its categories ("categories" of the result), each with its
 * id, name and the guids of its items, by name in the server's order.
 */
public class MakeupTreeParser extends ApiResponse {

    public static final class MakeupCategory {
        public final long id;
        public final String name;
        public final List<String> itemGuids;

        public MakeupCategory(long id, String name, List<String> itemGuids) {
            this.id = id;
            this.name = name;
            this.itemGuids = itemGuids;
        }
    }

    public MakeupTreeParser(String response) throws IOException, JSONException {
        super(response);
    }

    public Map<String, MakeupCategory> toCategoryMap() {
        // Uses the body that ApiResponse set; a null body gives an empty map.
        return categoriesOf(body);
    }

    /** The categories of a stored tree; none when the text is missing or unreadable. */
    public static Map<String, MakeupCategory> parseCache(String content) {
        if (content == null) {
            return Collections.emptyMap();
        }
        try {
            return categoriesOf(new JSONObject(content));
        } catch (JSONException e) {
            return Collections.emptyMap();
        }
    }

    static Map<String, MakeupCategory> categoriesOf(JSONObject tree) {
        Map<String, MakeupCategory> map = new LinkedHashMap<>();
        JSONArray categories = tree == null ? null : tree.optJSONArray("categories");
        if (categories == null) {
            return map;
        }
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            // Non-object entries and those with an empty or missing name are dropped, since the
            // name is the map key.
            if (category == null || category.optString("name", "").isEmpty()) {
                continue;
            }
            List<String> guids = new ArrayList<>();
            JSONArray items = category.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                guids.add(items.optString(j));
            }
            String name = category.optString("name");
            // A missing id reads as 0. A repeated name replaces the earlier value but keeps its
            // place: Lip(1), Eye, Lip(3) gives Lip→3, then Eye.
            map.put(name, new MakeupCategory(category.optLong("id"), name, guids));
        }
        return map;
    }
}
