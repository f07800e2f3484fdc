package com.torletro.beautycircle.utility;

import android.app.Activity;
import android.content.Context;

import com.torletro.beautycircle.Intents;

import base.ActivityStarter;

/** The community's screens that the app opens. */
public final class BcIntents {
    private BcIntents() {
    }

    /** The user's account: the profile when signed in, else the sign-in. */
    public static void openAccount(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (AccountManager.accountToken() == null) {
            ActivityStarter.startLogin((Activity) context, false);
        } else {
            Intents.openEditProfile((Activity) context, 0);
        }
    }
}
