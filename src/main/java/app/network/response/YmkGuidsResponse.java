/*
 * The content server's answer to the looks-by-guid request: its status and result object, read as
 * ApiResponse reads them.
 */
package app.network.response;

import java.io.IOException;

import org.json.JSONException;

public class YmkGuidsResponse extends ApiResponse {
    public YmkGuidsResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
