/*
 * Reads the item-list answer once, in the constructor, into a fixed list of ItemEntry name and
 * flag pairs that getItems hands out.
 */
package app.network.response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content server's answer to the item-list call: the entries of the result's "items" array,
 * each with its "name" and whether it is "selected".
 */
public class ItemListResponse extends ApiResponse {
    private final List<ItemEntry> items;

    public ItemListResponse(String response) throws IOException, JSONException {
        super(response);
        // A null body and a missing or non-array "items" both end in an empty, unmodifiable list
        // rather than null.
        JSONArray array = body == null ? null : body.optJSONArray("items");
        if (array == null) {
            items = Collections.emptyList();
        } else {
            List<ItemEntry> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object, so one
                // bad entry fails the whole constructor.
                JSONObject item = array.getJSONObject(i);
                // A missing name reads as "" and a missing flag as false, so {"name":"A"} becomes
                // ("A", false).
                list.add(new ItemEntry(item.optString("name", ""), item.optBoolean("selected", false)));
            }
            items = list;
        }
    }

    public List<ItemEntry> getItems() {
        // The list is handed out as built, without a copy.
        return items;
    }

    public static class ItemEntry {
        private final String name;
        private final boolean selected;

        public ItemEntry(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
