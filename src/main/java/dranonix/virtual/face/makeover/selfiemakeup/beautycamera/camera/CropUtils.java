package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.camera;

import android.graphics.Rect;

/** Crops of camera frames to the shape of the surface they are drawn on. */
public final class CropUtils {
    private CropUtils() {
    }

    /**
     * The middle part of a width x height frame whose shape is targetRatio (width over height of
     * the surface, taken sideways as the frame is: frameRatio is height over width). The frame keeps
     * its full width when it is relatively taller than the target, else its full height. Sides and
     * offsets are even, as NV21 frames need.
     */
    public static Rect computeCropRect(int width, int height, float frameRatio, float targetRatio) {
        int cropWidth = width;
        int cropHeight = height;
        if (frameRatio > targetRatio) {
            cropHeight = Math.round(width * targetRatio);
        } else {
            cropWidth = Math.round(height / targetRatio);
        }
        cropWidth = Math.min(width, cropWidth) & ~1;
        cropHeight = Math.min(height, cropHeight) & ~1;
        int left = ((width - cropWidth) / 2) & ~1;
        int top = ((height - cropHeight) / 2) & ~1;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }
}
