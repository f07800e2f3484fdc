package com.torletro.beautycircle.utility;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The user's account settings that are kept on the device, such as its locale. */
public final class AccountManager {

    private static final String PREFS = "account";
    private static final String KEY_LOCALE = "locale";

    private AccountManager() {
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The account's locale ("language_COUNTRY"), or null when none is set. */
    public static String getAccountLocale() {
        return prefs().getString(KEY_LOCALE, null);
    }

    public static void setAccountLocale(String code) {
        prefs().edit().putString(KEY_LOCALE, code).apply();
    }
}
