package app.network.response;

import java.io.IOException;

import org.json.JSONException;

/**
 * The content server's answer to the region call: the name of the region that it placed this
 * device in ("regionName" of the result).
 */
public class BaseEffectPanel extends ApiResponse {
    private final String regionName;

    public BaseEffectPanel(String response) throws IOException, JSONException {
        super(response);
        regionName = body == null ? "" : body.optString("regionName", "");
    }

    public String getRegionName() {
        return regionName;
    }
}
