/*
 * The cards that the launcher feed shows, in the order of the answer's "resultList".
 */
package com.torletro.youcammakeup.kernelctrl.networktaskmanager.response;

import app.network.response.ApiResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLauncherFeedResponse extends ApiResponse {
    private final List<ResultListItem> resultList = new ArrayList<>();

    public GetLauncherFeedResponse(String response) throws IOException, JSONException {
        super(response);
        // When the parsed body is null or has no "resultList" array, the list is left empty
        // instead of failing.
        JSONArray list = body == null ? null : body.optJSONArray("resultList");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // An entry that is not a JSON object is kept as null, so positions still match the
                // answer's array; an entry without "cardId" gets a null id.
                resultList.add(item == null ? null : new ResultListItem(item.optString("cardId", null)));
            }
        }
    }

    public List<ResultListItem> getResultList() {
        // Hands out the held list itself, not a copy, so callers share and can change it.
        return resultList;
    }

    public static class ResultListItem {
        public final String cardId;

        public ResultListItem(String cardId) {
            this.cardId = cardId;
        }
    }
}
