package util;

/** Text helpers of the sign-in tracking, as the consultation names them. */
public final class LoginEventTracker {
    private LoginEventTracker() {
    }

    /** The address encoded for a query parameter (UTF-8 form encoding). */
    public static String encodeUrl(String url) {
        return utils.LoginEventTracker.encode(url);
    }

    /** The address that a link carries in its url parameter, still encoded; "" when it carries none. */
    public static String extractUrl(String link) {
        final String query = link == null ? null : android.net.Uri.parse(link).getEncodedQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                final int equals = pair.indexOf('=');
                if (equals > 0 && "url".equalsIgnoreCase(pair.substring(0, equals))) {
                    return pair.substring(equals + 1);
                }
            }
        }
        return "";
    }
}
