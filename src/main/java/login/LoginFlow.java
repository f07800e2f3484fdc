package login;

import android.app.Activity;

import com.torletro.beautycircle.utility.AccountManager;
import com.torletro.beautycircle.utility.ActivityCallback;

import signin.SignInService;

/**
 * Makes sure the user is signed in before a step that needs an account: a signed-in user skips
 * the sign-in; otherwise the sign-in opens and its end is handed on.
 */
public class LoginFlow {

    private volatile boolean running;

    public void start(Activity activity, final ActivityCallback callback) {
        if (AccountManager.accountToken() != null) {
            callback.onSkipped();
            return;
        }
        running = true;
        SignInService.signIn(activity, account -> {
            running = false;
            AccountManager.keepSignedIn(account, callback::onConfirmed);
        });
    }

    /** Whether a sign-in that start opened is still going on. */
    public boolean isRunning() {
        return running;
    }

    /**
     * Signs in without a screen: a signed-in user has nothing to do; otherwise the sign-in service
     * is asked, and silent leaves the sign-in unreported.
     */
    public void execute(final boolean silent) {
        if (AccountManager.accountToken() != null) {
            return;
        }
        SignInService.signIn(null, account -> AccountManager.keepSignedIn(account, () -> {
            if (!silent) {
                com.pf.common.utility.Log.info("LoginFlow", "signed in");
            }
        }));
    }
}
