/*
 * The server's notices, kept as the JSON object; the notices already shown (handed in) come first
 * in getNoticeData, followed by those of the answer's "results" array (in its result).
 */
package responses;

import app.network.response.ApiResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeResponse extends ApiResponse {
    private final List<JSONObject> noticeData;

    public NoticeResponse(String response, List<JSONObject> oldNotices) throws IOException, JSONException {
        super(response);
        noticeData = new ArrayList<>(oldNotices);
        JSONArray results = body == null ? null : body.optJSONArray("results");
        if (results != null) {
            for (int i = 0; i < results.length(); i++) {
                noticeData.add(results.getJSONObject(i));
            }
        }
    }

    public List<JSONObject> getNoticeData() {
        return noticeData;
    }
}
