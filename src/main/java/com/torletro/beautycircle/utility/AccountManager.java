/*
 * The signed-in account. Sign-in is not available here, so the user is signed out; the country
 * is the device's.
 */
package com.torletro.beautycircle.utility;

import java.util.Locale;

public final class AccountManager {
    private AccountManager() {
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
