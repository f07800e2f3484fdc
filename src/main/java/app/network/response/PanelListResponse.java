/*
 * Reads the panel-list answer once, in the constructor, into the list of panel names in the
 * array's order.
 */
package app.network.response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The content server's list of the editor's panels: the names of the result's "panels", in order.
 */
public class PanelListResponse extends ApiResponse {
    private final List<String> panels;

    public PanelListResponse(String response) throws IOException, JSONException {
        super(response);
        // No body or no "panels" array yields an empty, unmodifiable list instead of null.
        JSONArray array = body == null ? null : body.optJSONArray("panels");
        if (array == null) {
            panels = Collections.emptyList();
        } else {
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Elements are read with getString, so a failure there ends the constructor with a
                // JSONException.
                list.add(array.getString(i));
            }
            panels = list;
        }
    }

    public List<String> getPanels() {
        return panels;
    }
}
