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

    public void start(Activity activity, final ActivityCallback callback) {
        if (AccountManager.accountToken() != null) {
            callback.onSkipped();
            return;
        }
        SignInService.signIn(activity, callback::onCancelled);
    }
}
