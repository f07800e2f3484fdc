package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility;

import premium.PremiumStatusRefresher;

/** What follows a sign-up in the social library. */
public final class BCRegistrationUtils {

    private BCRegistrationUtils() {
    }

    /** The new account may hold a subscription: its premium state is asked for again. */
    public static void onRegistrationSuccess() {
        PremiumStatusRefresher.INSTANCE.refresh();
    }
}
