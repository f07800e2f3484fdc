/*
 * Reads the products answer once, in the constructor, into the ordered list of product names that
 * getProducts returns unchanged.
 */
package app.network.response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The content server's answer to the products-for-perfect-colour call: the product names of the
 * result's "products" array, in order.
 */
public class ProductsResponse extends ApiResponse {
    private final List<String> products;

    public ProductsResponse(String response) throws IOException, JSONException {
        super(response);
        // A null body or a missing "products" array gives an empty, unmodifiable list, so callers
        // need no null check.
        JSONArray array = body == null ? null : body.optJSONArray("products");
        if (array == null) {
            products = Collections.emptyList();
        } else {
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Read with getString, so an element it cannot return fails the whole constructor
                // with a JSONException.
                list.add(array.getString(i));
            }
            products = list;
        }
    }

    public List<String> getProducts() {
        return products;
    }
}
