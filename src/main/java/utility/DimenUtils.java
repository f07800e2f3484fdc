package utility;

import androidx.core.content.ContextCompat;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.Globals;

/** Resource values read through the application's resources. */
public final class DimenUtils {
    private DimenUtils() {
    }

    public static int getDimensionPixelSize(int dimenId) {
        return Globals.getInstance().getResources().getDimensionPixelSize(dimenId);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(Globals.getInstance(), colorId);
    }
}
