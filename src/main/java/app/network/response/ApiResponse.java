/*
 * A response of the content server: {"status": "OK", "result": {...}}. status is OK only when the
 * server says so (any other or missing value is ERROR); body is the result object, which an OK
 * response must have.
 */
package app.network.response;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public YMKNetworkAPI.ResponseStatus status = YMKNetworkAPI.ResponseStatus.ERROR;
    public JSONObject body;
    public JSONObject json;

    public ApiResponse() {
    }

    public ApiResponse(String response) throws IOException, JSONException {
        if (response == null || response.isEmpty()) {
            throw new IOException("empty response");
        }
        json = new JSONObject(response);
        status = "OK".equals(json.optString("status")) ? YMKNetworkAPI.ResponseStatus.OK : YMKNetworkAPI.ResponseStatus.ERROR;
        body = json.optJSONObject("result");
        if (status == YMKNetworkAPI.ResponseStatus.OK && body == null) {
            throw new JSONException("OK response without result");
        }
    }

    /** The whole response as the server sent it. */
    public JSONObject getJson() {
        return json;
    }
}
