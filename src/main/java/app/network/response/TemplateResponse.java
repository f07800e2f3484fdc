/*
 * The content server's answer to the template request: its status and result object, read as
 * ApiResponse reads them.
 */
package app.network.response;

import java.io.IOException;

import org.json.JSONException;

public class TemplateResponse extends ApiResponse {
    public TemplateResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
