package helpers;

import com.torletro.beautycircle.utility.AccountManager;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/**
 * The user's own data on this device: the signed-in account and its details.
 */
public final class UserDataHelper {
    private UserDataHelper() {
    }

    /** Signs the account out and forgets its details, telling the account's listeners. */
    public static void clearUserData() {
        AccountManager.signOut(true, false, Globals.getAppContext());
    }
}
