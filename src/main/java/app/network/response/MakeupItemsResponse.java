/*
 * Parses a page of makeup items, optionally appending it to items from earlier pages, and records
 * the total count reported by the server.
 */
package app.network.response;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.makeup.MakeupItemMetadata;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makeup items.
 */
public class MakeupItemsResponse extends ApiResponse {
    public List<MakeupItemMetadata> items;
    public int totalCount;

    public MakeupItemsResponse() {
    }

    /**
     * Parse response from server
     *
     * @param response response json string.
     * @param oldItems non-null appending, use existing items and append to last index.
     */
    public MakeupItemsResponse(String response, List<MakeupItemMetadata> oldItems) throws IOException, JSONException {
        super(response);
        // The size of the old list is passed as option, which serves both as extra capacity and as
        // the flag that decides whether the old items are copied in.
        int newCapacity = oldItems != null ? oldItems.size() : 0;
        loadItems(oldItems, newCapacity);
    }

    /**
     * Parse response from server
     *
     * @param response response json string.
     */
    public MakeupItemsResponse(String response) throws IOException, JSONException {
        this(response, null);
    }

    public final void loadItems(List<MakeupItemMetadata> oldItems, int option) throws JSONException {
        if (status != YMKNetworkAPI.ResponseStatus.OK) {
            // A non-OK status gives null items and a zero count, not an empty list.
            this.items = null;
            this.totalCount = 0;
            return;
        }

        JSONArray json = body.getJSONArray("itemList");
        int capacity = json.length() + option;

        items = new ArrayList<>(capacity);
        // A null or empty oldItems gives option 0, so addAll is skipped. For example, 20 old items
        // and 10 new ones give a capacity of 30, with the old items first.
        if (option != 0) {
            items.addAll(oldItems);
        }

        for (int i = 0; i < json.length(); ++i) {
            try {
                MakeupItemMetadata item = new MakeupItemMetadata((JSONObject) json.get(i));
                items.add(item);
            } catch (ParseException e) {
                // When one item fails to parse, a null entry keeps the list aligned with the
                // positions in itemList.
                items.add(null);
                e.printStackTrace();
            }
        }
        // Without a totalCount key the field keeps its previous value, which is 0 for a fresh
        // instance.
        if (body.has("totalCount")) {
            this.totalCount = body.getInt("totalCount");
        }
    }

    public List<MakeupItemMetadata> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
