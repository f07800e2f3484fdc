/*
 * The content server's answer to the category items request: its status and result object, read as
 * ApiResponse reads them.
 */
package app.network.response;

import java.io.IOException;

import org.json.JSONException;

public class CategoryItemsResponse extends ApiResponse {
    public CategoryItemsResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
