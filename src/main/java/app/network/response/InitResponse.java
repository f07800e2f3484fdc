/*
 * The content server's answer to the start-up init call, kept as its JSON object.
 */
package app.network.response;

import java.io.IOException;

import org.json.JSONException;

public class InitResponse extends ApiResponse {
    public InitResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
