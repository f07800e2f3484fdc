/*
 * Events that the server announces.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventUnit {
    private EventUnit() {
    }

    /** One event; its id is required. */
    public static class Event {
        public final String id;
        public final JSONObject json;

        public Event(JSONObject json) throws JSONException {
            this.id = json.getString("id");
            this.json = json;
        }

        public String getId() {
            return id;
        }
    }
}
