package response;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content server's answer to getDownloadItems: each item asked for by id, with the address of
 * its download ({"status":"OK","result":{"items":[{"id":...,"url":...}]}}).
 */
public final class DownloadItemResponse {
    /** One download: its id and where it is downloaded from. */
    public static final class Item {
        public final String id;
        public final URI uri;

        Item(String id, URI uri) {
            this.id = id;
            this.uri = uri;
        }
    }

    private final List<Item> items = new ArrayList<>();

    /** Reads the answer; relative addresses are taken against the server's address. */
    public DownloadItemResponse(JSONObject result, String serverUrl) throws JSONException {
        JSONArray array = result.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            items.add(new Item(item.getString("id"), URI.create(serverUrl + "/").resolve(item.getString("url"))));
        }
    }

    public List<Item> getItems() {
        return items;
    }
}
