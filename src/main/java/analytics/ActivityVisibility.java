package analytics;

import java.util.Collections;

/**
 * The sign-in prompt was shown to the user; made each time it shows, with whether the user asked
 * for it (a manual sign-in) or the app offered it.
 */
public class ActivityVisibility {
    public ActivityVisibility(boolean manualLogin) {
        Analytics.logEvent("login_prompt_show", Collections.singletonMap("manual_login", String.valueOf(manualLogin)));
    }
}
