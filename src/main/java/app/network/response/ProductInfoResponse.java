/*
 * The content server's answer to the product info request: its status and result object, read as
 * ApiResponse reads them.
 */
package app.network.response;

import java.io.IOException;

import org.json.JSONException;

public class ProductInfoResponse extends ApiResponse {
    public ProductInfoResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
