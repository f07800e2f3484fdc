/*
 * The server's makeup categories: the "categories" array of the answer's result.
 */
package app.network.response;

import category.CategoryMetadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MKCategoryMetadataResponse extends ApiResponse {
    /**
     * Filled only by the constructor; it stays empty when the body or its "categories" array is
     * missing.
     */
    private final List<CategoryMetadata> categories = new ArrayList<>();

    public MKCategoryMetadataResponse(String response) throws IOException, JSONException {
        super(response);
        JSONArray array = body == null ? null : body.optJSONArray("categories");
        for (int i = 0; array != null && i < array.length(); i++) {
            // An element that is not a JSON object makes getJSONObject throw, ending construction
            // with a JSONException; each object is read by CategoryMetadata.
            categories.add(new CategoryMetadata(array.getJSONObject(i)));
        }
    }

    public List<CategoryMetadata> getCategories() {
        return categories;
    }
}
