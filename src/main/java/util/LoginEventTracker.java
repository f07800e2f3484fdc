package util;

/** Text helpers of the sign-in tracking, as the consultation names them. */
public final class LoginEventTracker {
    private LoginEventTracker() {
    }

    /** The address encoded for a query parameter (UTF-8 form encoding). */
    public static String encodeUrl(String url) {
        return utils.LoginEventTracker.encode(url);
    }
}
