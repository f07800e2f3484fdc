// Stand-in for the sign-in service (the account provider's sign-in and sign-up pages): nobody can
// sign in here, so every sign-in or sign-up it is asked for ends as cancelled by the user.
package signin;

import android.app.Activity;

public final class SignInService {

    /** Told how a sign-in or sign-up ended. */
    public interface Listener {
        void onCancelled();
    }

    private SignInService() {
    }

    /** Opens the sign-in; here it ends as cancelled. */
    public static void signIn(Activity activity, Listener listener) {
        listener.onCancelled();
    }

    /** Opens the sign-up with the title; here it ends as cancelled. */
    public static void register(Activity activity, String title, Listener listener) {
        listener.onCancelled();
    }
}
