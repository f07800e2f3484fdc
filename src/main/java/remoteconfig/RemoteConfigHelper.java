/*
 * Remote configuration: the value of a key comes from the bundled defaults XML resource
 * (<defaultsMap><entry><key/><value/></entry>...), else the caller's fallback. No values are
 * fetched from outside. logEvent writes the app's analytics events to the log.
 */
package remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.XmlRes;

import com.pf.common.utility.Log;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public final class RemoteConfigHelper {
    /**
     * Parsed defaults, cached per XML resource id. Each resource is parsed at most once per
     * process, under getDefaults' class lock.
     */
    private static final SparseArray<Map<String, String>> defaults = new SparseArray<>();

    private RemoteConfigHelper() {
    }

    /** isTestBuild is accepted for the callers' sake; test builds use the same defaults. */
    public static String getString(boolean isTestBuild, @XmlRes int defaultsRes, String key, String fallback) {
        String value = getDefaults(defaultsRes).get(key);
        // A key present with no value text maps to the empty string, and that empty string is
        // returned instead of fallback.
        return value != null ? value : fallback;
    }

    /** "true" or "false" (any case) from the defaults; fallback for a missing or other value. */
    public static boolean getBoolean(boolean isTestBuild, @XmlRes int defaultsRes, String key, boolean fallback) {
        // A null fallback lets a missing key fall through to the final return. For example, "TRUE"
        // gives true, while "yes" or "1" gives fallback.
        String value = getString(isTestBuild, defaultsRes, key, null);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return fallback;
    }

    public static void logEvent(Context context, String name, Bundle params) {
        // context is not used; params appear through Bundle's toString.
        Log.info("RemoteConfigHelper", "event " + name + " " + params);
    }

    /**
     * Synchronized because the shared SparseArray is read and written here. Whatever readDefaults
     * returns, including an empty map after an error, is cached and not read again.
     */
    private static synchronized Map<String, String> getDefaults(@XmlRes int defaultsRes) {
        Map<String, String> map = defaults.get(defaultsRes);
        if (map == null) {
            map = readDefaults(defaultsRes);
            defaults.put(defaultsRes, map);
        }
        return map;
    }

    private static Map<String, String> readDefaults(@XmlRes int defaultsRes) {
        Map<String, String> map = new HashMap<>();
        // try-with-resources closes the parser on every exit, including the error path.
        try (XmlResourceParser parser = Globals.getAppContext().getResources().getXml(defaultsRes)) {
            String key = null;
            String value = null;
            // tag names the element whose text is being read. It is reset at each end tag, so
            // whitespace between elements is not taken as a key or value.
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        // Clearing at the start of each entry keeps the previous entry's key or
                        // value from carrying over.
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        // Keys are trimmed; values keep their whitespace as written.
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    // An entry without a key is skipped. A duplicate key overwrites the earlier
                    // one, so the last entry wins.
                    if ("entry".equals(parser.getName()) && key != null) {
                        map.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            // Errors are logged, not thrown, and the entries read so far are still returned.
            Log.error("RemoteConfigHelper", "cannot read defaults", e);
        }
        return map;
    }
}
