package tracking;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/** The community feed's event, logged when it is made. */
public final class FeedEvent {
    public static final String NAME = "feed";

    public final Map<String, String> params = new HashMap<>();

    /** An operation on the feed of a page (such as its show), on a post or none, from an ad or not, with the time spent. */
    public FeedEvent(String operation, String page, @Nullable String postId, boolean fromAd, long stayMillis) {
        params.put("operation", operation);
        params.put("page", page);
        if (postId != null) {
            params.put("post_id", postId);
        }
        params.put("ad", fromAd ? "yes" : "no");
        params.put("staytime", String.valueOf(stayMillis));
        Analytics.logEvent(NAME, params);
    }

    /** How many times a post of the page's feed was seen. */
    public FeedEvent(String page, String postId, int views) {
        params.put("operation", "view");
        params.put("page", page);
        params.put("post_id", postId);
        params.put("views", String.valueOf(views));
        Analytics.logEvent(NAME, params);
    }
}
