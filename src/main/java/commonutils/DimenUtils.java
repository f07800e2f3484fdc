package commonutils;

import androidx.annotation.StringRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class DimenUtils {
    private DimenUtils() {
    }

    public static String getString(@StringRes int id) {
        return Globals.getAppContext().getString(id);
    }
}
