/*
 * The content server's answer to the look list request: its status and result object, read as
 * ApiResponse reads them.
 */
package app.network.response;

import java.io.IOException;

import org.json.JSONException;

public class YmkListResponse extends ApiResponse {
    public YmkListResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
