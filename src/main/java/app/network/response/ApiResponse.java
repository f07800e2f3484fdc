/*
 * A server response in the JSON-object form: the text is parsed once, its "status" read, and the
 * whole object kept as the body that subclasses read their fields from.
 */
package app.network.response;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public YMKNetworkAPI.ResponseStatus status;
    public JSONObject body;

    public ApiResponse() {
        body = new JSONObject();
        status = YMKNetworkAPI.ResponseStatus.OK;
    }

    public ApiResponse(String response) throws IOException, JSONException {
        if (response == null) {
            throw new IOException("no response");
        }
        body = new JSONObject(response);
        status = YMKNetworkAPI.ResponseStatus.of(body.optString("status"));
    }

    public JSONObject getJson() {
        return body;
    }
}
