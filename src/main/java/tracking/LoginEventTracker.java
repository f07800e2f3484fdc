package tracking;

/** Text helpers of the sign-in tracking (those of utils.LoginEventTracker, and their reverse). */
public final class LoginEventTracker {
    private LoginEventTracker() {
    }

    /** The text encoded for a query parameter (UTF-8 form encoding). */
    public static String encode(String text) {
        return utils.LoginEventTracker.encode(text);
    }

    /** Undoes encode; text that is not validly encoded comes back unchanged. */
    public static String decode(String text) {
        return com.pf.common.utility.UriUtils.decode(text);
    }
}
