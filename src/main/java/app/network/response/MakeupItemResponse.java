/*
 * The tree of makeup categories and items, from the server's answer (the "tree" object of its
 * result) or from a tree already held.
 */
package app.network.response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeupItemResponse extends ApiResponse {
    private final TreeData tree;

    public MakeupItemResponse(String response) throws IOException, JSONException {
        super(response);
        if (body == null) {
            throw new IOException("no tree in the response");
        }
        tree = new TreeData(body.getJSONObject("tree"));
    }

    public MakeupItemResponse(TreeData tree) throws JSONException {
        super();
        this.tree = tree;
        body = new JSONObject().put("tree", tree.json);
        json = new JSONObject().put("status", "OK").put("result", body);
        status = com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI.ResponseStatus.OK;
    }

    public TreeData getTree() {
        return tree;
    }

    /** The tree object: its "categories", each with an "id" and a "version". */
    public static class TreeData {
        public final JSONObject json;

        public TreeData(JSONObject json) {
            this.json = json;
        }
    }
}
