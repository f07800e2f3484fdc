/*
 * Writes a template as a JSON tree: startObject (or startTag) opens a named child object of the
 * current one, endObject (endTag) closes it and must name the open object; the put methods write
 * into the object that is open. getResult is the root.
 */
package generator;

import java.util.ArrayDeque;
import java.util.Deque;

import org.json.JSONException;
import org.json.JSONObject;

public class SerializerHelper {
    private final JSONObject root = new JSONObject();
    private final Deque<JSONObject> objects = new ArrayDeque<>();
    private final Deque<String> names = new ArrayDeque<>();

    public SerializerHelper() {
        objects.push(root);
    }

    public void startObject(String name) throws JSONException {
        JSONObject child = new JSONObject();
        objects.peek().put(name, child);
        objects.push(child);
        names.push(name);
    }

    public void endObject(String name) {
        if (names.isEmpty() || !names.peek().equals(name)) {
            throw new IllegalStateException("endObject(" + name + ") but open is " + names.peek());
        }
        names.pop();
        objects.pop();
    }

    public void startTag(String name) throws JSONException {
        startObject(name);
    }

    public void endTag(String name) {
        endObject(name);
    }

    public void put(String key, Object value) throws JSONException {
        objects.peek().put(key, value);
    }

    public void putString(String key, String value) throws JSONException {
        put(key, value);
    }

    public void putFloat(String key, float value) throws JSONException {
        put(key, (double) value);
    }

    public JSONObject getResult() {
        return root;
    }
}
