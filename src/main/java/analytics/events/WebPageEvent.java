/*
 * Turns a web page's tracking request into an analytics event. trackFromJson reads a JSON array
 * holding the event name and a JSON object string, parseParams converts that string into a string
 * map, and the resulting WebPageEvent is logged under the name the page supplied.
 */
package analytics.events;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pf.common.utility.Log;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import errors.ThrowableWrapper;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.clflurry.AnalyticsEvent;
import json.JsonUtils;
import reflect.TypeHolder;

public final class WebPageEvent extends AnalyticsEvent {

    public WebPageEvent(String eventName, Map<String, String> params) {
        super(eventName);
        storeParams(params);
    }

    public static Map<String, String> parseParams(String params) {
        // The anonymous TypeHolder subclass captures Map<String, String> as a generic Type so the
        // parser can build a typed map. Any failure is rethrown unchecked through
        // ThrowableWrapper.wrap.
        final Type type = new TypeHolder<Map<String, String>>(){}.getType();
        try {
            return (Map<String, String>) JsonUtils.parser.fromJson(params, type);
        } catch (Throwable e) {
            throw ThrowableWrapper.wrap(e);
        }
    }

    public static void trackFromJson(@NonNull String params) {
        // Empty input is only logged here. Parsing still runs on it, fails, and ends in the
        // JSONException handler below.
        if (TextUtils.isEmpty(params)) {
            Log.error("YMKWebPageEvent", "event params is null!", new Throwable());
        }

        try {
            JSONArray jsonArray = new JSONArray(params);
            String eventName = jsonArray.getString(0);
            // The expected shape is ["YMK_Event", "{\"a\":\"1\"}"], which gives event YMK_Event
            // with a=1, and optString yields "" when the second element is absent. A failure
            // inside parseParams is caught and logged below.
            String param = jsonArray.optString(1);

            final Map<String, String> paramOf = parseParams(param);
            final AnalyticsEvent event = new WebPageEvent(eventName, paramOf);
            event.logEvent();
        } catch (JSONException | RuntimeException e) {
            Log.error("YMKWebPageEvent", "parse event failed!", e);
        }
    }
}
