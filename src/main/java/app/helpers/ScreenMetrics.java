/*
 * Classifies the screen as closer to 16:9 or to 4:3 using the height without the navigation bar.
 * The classification is computed once when the class loads. getScreenAspectRatio recomputes the
 * same ratio on every call, so it can follow later metric changes while is16by9 cannot.
 */
package app.helpers;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public class ScreenMetrics {

    public static final boolean is16by9Screen;

    static {
        double aspectRatio;
        DisplayMetrics dm = Globals.getAppContext().getResources().getDisplayMetrics();

        aspectRatio = (dm.heightPixels-getNavigationBarHeight()) / (double) dm.widthPixels;
        // Whichever target ratio is nearer wins. A 1080×1920 screen with a 126 px bar gives
        // 1794/1080 ≈ 1.661, which is 0.117 from 1.778 and 0.328 from 1.333, so the result is
        // true.
        is16by9Screen = Math.abs(aspectRatio-16/9.0)<Math.abs(aspectRatio-4/3.0) ? true : false;
    }

    public static int getNavigationBarHeight()
    {
        int mNavigationBarHeight = 0;
        Resources resources = Globals.getAppContext().getResources();
        // Looks up the platform dimen by name. A result of 0 means it is not defined, and the bar
        // height then counts as 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            mNavigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        return mNavigationBarHeight;
    }

    /**
     * The padding that a page drawn under the status bar keeps above its top bar: the platform's
     * status bar height (0 where it is not defined).
     */
    public static int getExtraTopPadding() {
        Resources resources = Globals.getAppContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    // the ratio of screen size excluding the navigation bar
    public static double getScreenAspectRatio() {
        DisplayMetrics dm = Globals.getAppContext().getResources().getDisplayMetrics();

        return (dm.heightPixels-getNavigationBarHeight()) / (double) dm.widthPixels;
    }

    public static boolean is16by9() {
        return is16by9Screen;
    }
}
