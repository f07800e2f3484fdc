/*
 * The content server's answer to an AI beauty advisor upload: the looks that it recommends for
 * the face in the photo ("recommendedLooks" of the result, a list of look guids; empty when it
 * has none).
 */
package network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.network.response.ApiResponse;

public class UploadForAIBAResponse extends ApiResponse {
    private final List<String> recommendedLooks;

    public UploadForAIBAResponse(String response) throws IOException, JSONException {
        super(response);
        List<String> looks = new ArrayList<>();
        JSONArray array = body == null ? null : body.optJSONArray("recommendedLooks");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                looks.add(array.getString(i));
            }
        }
        recommendedLooks = Collections.unmodifiableList(looks);
    }

    public List<String> recommendedLooks() {
        return recommendedLooks;
    }
}
