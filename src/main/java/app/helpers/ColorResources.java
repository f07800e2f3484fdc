/*
 * Resolves a color resource against the application context with no theme, using the two-argument
 * getColor, which exists from API 23 onward.
 */
package app.helpers;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public class ColorResources {
    @TargetApi(Build.VERSION_CODES.M)
    @ColorInt
    public static int getColor2(@ColorRes int colorId) {
        return Globals.getAppContext().getResources().getColor(colorId, null);
    }

    /** The same as getColor2. */
    @ColorInt
    public static int getColor(@ColorRes int colorId) {
        return getColor2(colorId);
    }

}
