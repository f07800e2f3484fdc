package deeplink;

import android.net.Uri;

import java.util.List;

/**
 * Splits an app link scheme://host/action?query into its parts. BackTarget (or backTarget) in the
 * query names the screen that back returns to.
 */
public final class DeepLinkParser {

    public static final class ParsedLink {
        public final Uri uri;
        /** The host, "" when none. */
        public final String host;
        /** The first path segment, "" when none. */
        public final String action;
        /** The BackTarget parameter, null when none. */
        public final String backTarget;
        /** The value of a host link such as post/ID or live/ID: its first path segment, "" when none. */
        public final String value;

        ParsedLink(Uri uri, String host, String action, String backTarget) {
            this.uri = uri;
            this.host = host;
            this.action = action;
            this.backTarget = backTarget;
            this.value = action;
        }
    }

    private DeepLinkParser() {
    }

    public static ParsedLink parse(Uri uri) {
        String host = uri.getHost() == null ? "" : uri.getHost();
        List<String> segments = uri.getPathSegments();
        String action = segments.isEmpty() ? "" : segments.get(0);
        String backTarget = null;
        if (uri.isHierarchical()) {
            backTarget = uri.getQueryParameter("BackTarget");
            if (backTarget == null) {
                backTarget = uri.getQueryParameter("backTarget");
            }
        }
        return new ParsedLink(uri, host, action, backTarget);
    }
}
