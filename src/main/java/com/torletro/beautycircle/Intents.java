package com.torletro.beautycircle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.pf.common.utility.Log;

/** Starts the screens and outside apps that the social part of the app opens. */
public final class Intents {

    private Intents() {
    }

    /** Hands the address to whichever app takes it; false when none does. */
    public static boolean openExternalUri(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("Intents", "openExternalUri: " + uri, e);
            return false;
        }
    }
}
