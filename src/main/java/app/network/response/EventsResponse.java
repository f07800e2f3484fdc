/*
 * Parses an events reply into a map keyed by event id, filled only when the status is OK.
 * parseEvents does the work from the results array of the body and can be called on any
 * JSONObject.
 */
package app.network.response;

import com.torletro.youcammakeup.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.unit.event.EventUnit.Event;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsResponse extends ApiResponse {
    public final Map<String, Event> events = new HashMap<>();

    public EventsResponse(String response) throws IOException, JSONException {
        super(response);
        if (status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }
        events.putAll(parseEvents(body));
    }

    public static Map<String, Event> parseEvents(JSONObject json) {
        Map<String, Event> eventList = new HashMap<>();
        try {
            JSONArray results = json.getJSONArray("results");
            for (int i = 0; i < results.length(); ++i) {
                Event event = new Event((JSONObject) results.get(i));
                // Events that share an id overwrite each other, so the last one in the array wins.
                eventList.put(event.getId(), event);
            }
        } catch (JSONException e) {
            // A JSONException stops the loop; the events parsed before it are still returned.
            Log.errorWithCause("GetEventsResponse", "parse json exception", e);
        }
        return eventList;
    }

    public Map<String, Event> getEvents() {
        return events;
    }
}
