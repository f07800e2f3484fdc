/*
 * The tree of looks, as the server sends it: its "nodes", each a look (with its "guid") or a node
 * of the tree that holds more ("children").
 */
package responses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookTreeResponse extends GetLookTreeResponse {
    public final List<LookTreeItem> nodes;

    public LookTreeResponse(List<LookTreeItem> nodes) {
        this.nodes = Collections.unmodifiableList(new ArrayList<>(nodes));
    }

    /** The tree in the answer's "nodes"; none when it has no such array. */
    public static LookTreeResponse parse(JSONObject body) throws JSONException {
        return new LookTreeResponse(parseNodes(body.optJSONArray("nodes")));
    }

    private static List<LookTreeItem> parseNodes(JSONArray array) throws JSONException {
        List<LookTreeItem> nodes = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            JSONArray children = json.optJSONArray("children");
            nodes.add(children != null ? new LookTreeNode(json.optString("guid"), parseNodes(children))
                    : new LookTreeItem(json.optString("guid")));
        }
        return nodes;
    }

    /** A look of the tree. */
    public static class LookTreeItem {
        public final String guid;

        public LookTreeItem(String guid) {
            this.guid = guid;
        }
    }

    /** A node of the tree that holds looks or more nodes. */
    public static class LookTreeNode extends LookTreeItem {
        public final List<LookTreeItem> children;

        public LookTreeNode(String guid, List<LookTreeItem> children) {
            super(guid);
            this.children = Collections.unmodifiableList(new ArrayList<>(children));
        }
    }
}
