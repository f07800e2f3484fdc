// Stand-in for the sign-in service (the account provider's sign-in and sign-up pages), which is not
// rebuilt: a sign-in or sign-up that the user asks for ends at once signed in as one local account,
// with an e-mail (the one typed, for an e-mail sign-in) and a name that this stand-in makes up and a
// token of its own for each sign-in.
package signin;

import android.app.Activity;

import java.util.UUID;

public final class SignInService {

    /** The account that a sign-in or sign-up ended with. */
    public static final class Account {
        public final String email;
        public final String displayName;
        public final long userId;
        public final String token;

        Account(String email, String displayName, long userId, String token) {
            this.email = email;
            this.displayName = displayName;
            this.userId = userId;
            this.token = token;
        }
    }

    /** Told the account that a sign-in or sign-up ended signed in with. */
    public interface Listener {
        void onSignedIn(Account account);
    }

    private SignInService() {
    }

    /** Opens the sign-in; here it ends signed in as the local account. */
    public static void signIn(Activity activity, Listener listener) {
        listener.onSignedIn(new Account("local.user@localhost", "Local user", 1L, UUID.randomUUID().toString()));
    }

    /** Signs in with the e-mail and password; here it ends signed in as the local account with that e-mail. */
    public static void signIn(Activity activity, String email, String password, Listener listener) {
        listener.onSignedIn(new Account(email, "Local user", 1L, UUID.randomUUID().toString()));
    }

    /** Opens the sign-up with the title; here it ends signed in as the local account. */
    public static void register(Activity activity, String title, Listener listener) {
        signIn(activity, listener);
    }
}
