/*
 * The content server's answer to the category request: its status and result object, read as
 * ApiResponse reads them.
 */
package app.network.response;

import java.io.IOException;

import org.json.JSONException;

public class CategoryResponse extends ApiResponse {
    public CategoryResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
