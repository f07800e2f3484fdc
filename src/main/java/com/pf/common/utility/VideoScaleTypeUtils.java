package com.pf.common.utility;

import android.graphics.Matrix;

/** How a video fills a view of another shape. */
public final class VideoScaleTypeUtils {

    public enum ScaleType {
        /** Stretched to the view. */
        FIT_XY,
        /** Scaled to cover the view, centred, the overflow cut off. */
        CENTER_CROP
    }

    private VideoScaleTypeUtils() {
    }

    /**
     * The transform for a texture view of the given size that shows a video of the given size
     * with the scale type (the texture itself is stretched to the view).
     */
    public static Matrix getMatrix(ScaleType type, int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        Matrix matrix = new Matrix();
        if (type != ScaleType.CENTER_CROP || viewWidth <= 0 || viewHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return matrix;
        }
        float scaleX = (float) videoWidth / viewWidth;
        float scaleY = (float) videoHeight / viewHeight;
        float cover = Math.max(1f / scaleX, 1f / scaleY);
        matrix.setScale(scaleX * cover, scaleY * cover, viewWidth / 2f, viewHeight / 2f);
        return matrix;
    }
}
