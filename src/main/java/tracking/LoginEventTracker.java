package tracking;

/**
 * The sign-in tracking: made with the sign-in button that the user pressed, it logs that press;
 * and its text helpers (those of utils.LoginEventTracker, and their reverse).
 */
public final class LoginEventTracker {

    /** Logs the press of the sign-in button ("email", "facebook", "back", ...). */
    public LoginEventTracker(String button) {
        analytics.Analytics.logEvent("login_button_click", java.util.Collections.singletonMap("button", button));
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
