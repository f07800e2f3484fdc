/*
 * The server's answer with the customer's info, kept as its JSON object.
 */
package responses;

import app.network.response.ApiResponse;

import java.io.IOException;

import org.json.JSONException;

public class GetCustomerInfoResponse extends ApiResponse {
    public GetCustomerInfoResponse(String response) throws IOException, JSONException {
        super(response);
    }
}
