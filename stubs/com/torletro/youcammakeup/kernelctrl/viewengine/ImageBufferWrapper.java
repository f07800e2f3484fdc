// Stand-in for the native engine's image buffer: it holds the bitmap that the engine would copy
// into native memory.
package com.torletro.youcammakeup.kernelctrl.viewengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ImageBufferWrapper {

    private final Bitmap bitmap;

    public ImageBufferWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /** The buffer that holds the image. */
    public Bitmap getImageBuffer() {
        return bitmap;
    }

    /** Draws the image into target, unchanged. */
    public void copyTo(Bitmap target) {
        new Canvas(target).drawBitmap(bitmap, 0f, 0f, null);
    }

    /** The image, unchanged. */
    public Bitmap toBitmap() {
        return bitmap;
    }

    /** Loads the image into the engine's memory; the bitmap is held already, so there is nothing to load. */
    public void loadImage() {
    }

    /** Frees the engine's copy; the stand-in keeps none, and the bitmap stays its holder's. */
    public void release() {
    }

    public Bitmap getImage() {
        return bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getImageWidth() {
        return bitmap.getWidth();
    }

    public long getImageHeight() {
        return bitmap.getHeight();
    }

    /** The same as copyTo. */
    public void copyToBitmap(Bitmap target) {
        copyTo(target);
    }

    public android.util.Size getSize() {
        return new android.util.Size(bitmap.getWidth(), bitmap.getHeight());
    }
}
