package analytics;

import java.util.Collections;

/** The user chose a way to sign in (email, facebook, ..., back or skip); made once per choice. */
public class LoginEventTracker {
    public LoginEventTracker(String method) {
        Analytics.logEvent("login_method_click", Collections.singletonMap("method", method));
    }
}
