/*
 * The server's answer with the built-in colours, kept as its JSON object.
 */
package responses;

import app.network.response.ApiResponse;

import java.io.IOException;

import org.json.JSONException;

public class BuiltInColorResponse extends ApiResponse {
    public BuiltInColorResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
