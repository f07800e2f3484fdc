/*
 * The largest side to which an image is decoded for editing: the longer side of the screen.
 */
package imaging;

import android.util.DisplayMetrics;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

public final class ImageSizes {
    private ImageSizes() {
    }

    public static int getMaxSize() {
        DisplayMetrics metrics = Globals.getAppContext().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
