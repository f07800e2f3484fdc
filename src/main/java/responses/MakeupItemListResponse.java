/*
 * The server's answer with a list of makeup items, kept as its JSON object.
 */
package responses;

import app.network.response.ApiResponse;

import java.io.IOException;

import org.json.JSONException;

public class MakeupItemListResponse extends ApiResponse {
    public MakeupItemListResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
