package app.context;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Hands the application context to code that has none of its own. */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Context getContext() {
        return Globals.getAppContext();
    }
}
