package utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers of the sign-in tracking.
 */
public final class LoginEventTracker {

    private LoginEventTracker() {
    }

    /** The text encoded for a query parameter (UTF-8 form encoding). */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
