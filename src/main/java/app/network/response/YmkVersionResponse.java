/*
 * The server's versions of its content (the status answer), kept as its JSON object; the caches
 * compare them with the versions they hold to tell whether their data is stale.
 */
package app.network.response;

import java.io.IOException;

import org.json.JSONException;

public class YmkVersionResponse extends ApiResponse {
    public YmkVersionResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
