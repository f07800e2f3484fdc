package tracking;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/**
 * The cloud-album event: an operation on an album file (such as delete), whether it has a look,
 * and the file type; logged when it is made.
 */
public final class CloudAlbumEvent {

    public static final String NAME = "cloud_album";

    public final Map<String, String> params = new HashMap<>();

    public CloudAlbumEvent(String operation, String type, String source) {
        params.put("operation", operation);
        params.put("type", type);
        params.put("source", source);
        Analytics.logEvent(NAME, params);
    }
}
