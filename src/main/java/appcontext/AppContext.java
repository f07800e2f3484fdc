/*
 * Static access to the application-wide Context kept by Globals; the class cannot be instantiated.
 */
package appcontext;

import android.content.Context;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** The application's context. */
public final class AppContext {
    private AppContext() {
    }

    public static Context get() {
        return Globals.getAppContext();
    }
}
