/*
 * The makeup store's shopping links: the result's "links" object maps each product id to its
 * link.
 */
package app.network.response;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingLinksResponse extends ApiResponse {
    private final Map<String, String> links;

    public ShoppingLinksResponse(String response) throws IOException, JSONException {
        super(response);
        links = body == null ? Collections.<String, String>emptyMap() : parseLinks(body);
    }

    /** The product-to-link map of a result object; empty when it has no "links" object. */
    public static Map<String, String> parseLinks(JSONObject result) {
        Map<String, String> map = new HashMap<>();
        JSONObject links = result.optJSONObject("links");
        if (links != null) {
            for (Iterator<String> keys = links.keys(); keys.hasNext(); ) {
                String productId = keys.next();
                String link = links.optString(productId, "");
                if (!link.isEmpty()) {
                    map.put(productId, link);
                }
            }
        }
        return map;
    }

    public Map<String, String> getLinks() {
        return links;
    }
}
