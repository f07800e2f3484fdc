package com.torletro.beautycircle;

import android.content.Context;
import android.content.SharedPreferences;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;
import xt.u_2;

/** The social library's state on this device: signed in or not, and the privacy notice seen or not. */
public final class BcLib {

    private static final String PREFS_NAME = "bc_lib";
    private static final String KEY_SIGNED_IN = "signed_in";
    private static final String KEY_PRIVACY_NOTICE_SHOWN = "privacy_notice_shown";
    private static final BcLib INSTANCE = new BcLib();

    private BcLib() {
    }

    public static BcLib getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return Globals.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setSignedIn(boolean signedIn) {
        prefs().edit().putBoolean(KEY_SIGNED_IN, signedIn).apply();
    }

    /** Whether the user has seen and accepted the privacy notice, read off the main thread. */
    public u_2<Boolean> isPrivacyNoticeShown() {
        return u_2.G(() -> prefs().getBoolean(KEY_PRIVACY_NOTICE_SHOWN, false)).e0(uu.a_2.c());
    }

    public void setPrivacyNoticeShown(boolean shown) {
        prefs().edit().putBoolean(KEY_PRIVACY_NOTICE_SHOWN, shown).apply();
    }
}
