package templates;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap.IAPWebStoreHelper;

/**
 * The content server's answer to the template request, with its items: each item's guid and the
 * web store payload that lists its sub items.
 */
public class TemplateResponse extends app.network.response.TemplateResponse {
    private static final Gson GSON = new Gson();

    private final List<Item> items = new ArrayList<>();

    public TemplateResponse(String response) throws IOException, JSONException {
        super(response);
        JSONArray array = body != null ? body.optJSONArray("items") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(GSON.fromJson(array.getJSONObject(i).toString(), Item.class));
            }
        }
    }

    /** The items, in the server's order. */
    public List<Item> getItems() {
        return Collections.unmodifiableList(items);
    }

    public static class Item {
        public String guid = "";
        public IAPWebStoreHelper.Payload payload = new IAPWebStoreHelper.Payload();
    }
}
